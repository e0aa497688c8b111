/*
 * Fetches the places around a hospital and what one place offers: all places of a hospital, those
 * of one type code, or those matching a keyword. Each public method builds a query map, adds the
 * token from addTempTokenParam, and passes the method name to getData, which runs the request
 * through the shared executor and unwraps the result envelope. A null from getData passes straight
 * through as a null list, so callers cannot tell no answer from a refusal.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.AreaThingsDto;
import com.neusoft.healthcarebao.dto.HospitalAreainfoDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAreaShowService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医院周边介绍: the places around a hospital and what each offers, at .../AreaShow/<method name>.
 * The lists are open to everyone, so they carry the app's access token, not the user's.
 */
public class AreaShowService extends HttpServiceBase implements IAreaShowService {

	public AreaShowService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "AreaShow";
	}

	@Override
	public List<HospitalAreainfoDto> getAllAreaInfos(String hospitalId)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hospitalId", hospitalId);
		addTempTokenParam(params);

		String data = getData("getAllAreaInfos", params);
		return data == null ? null : HospitalAreainfoDto.parseList(data);
	}

	@Override
	public List<HospitalAreainfoDto> getAreaInfosByType(String hospitalId,
			String conCode) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hospitalId", hospitalId);
		// Only this call adds conCode. getAllAreaInfos sends the hospital id alone.
		params.put("conCode", conCode);
		addTempTokenParam(params);

		String data = getData("getAreaInfosByType", params);
		return data == null ? null : HospitalAreainfoDto.parseList(data);
	}

	@Override
	public List<HospitalAreainfoDto> getAreaInfosSearch(String hospitalId,
			String keyword) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hospitalId", hospitalId);
		params.put("keyword", keyword);
		addTempTokenParam(params);

		String data = getData("getAreaInfosSearch", params);
		return data == null ? null : HospitalAreainfoDto.parseList(data);
	}

	@Override
	public List<AreaThingsDto> getAllThingsInfo(String areaInfoId)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Keyed by one area's id rather than the hospital's, so the result is the things of a
		// single place.
		params.put("areaInfoId", areaInfoId);
		addTempTokenParam(params);

		String data = getData("getAllThingsInfo", params);
		return data == null ? null : AreaThingsDto.parseList(data);
	}

	/**
	 * The data of a successful answer as JSON text; null when there is no answer or the server
	 * refuses (the screens show "暂无" then).
	 */
	private String getData(String methodName, Map<String, Object> params)
			throws NetworkException {
		String result = executor.executeMethod(methodName, params);
		if (result == null) {
			return null;
		}
		// Text that does not parse as an envelope gives null here and is handled like a refusal.
		ResultDto<String> resultDto = ResultDto.parse(result, ResultDto.class);
		// rn 0 marks success. For any other rn the server's rd message is dropped and the caller
		// only sees null.
		if (resultDto == null || resultDto.getRn() != 0) {
			return null;
		}
		// A successful envelope with no data also yields null, so the public methods return null
		// rather than an empty list.
		return resultDto.getResultString();
	}
}
