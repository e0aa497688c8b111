/*
 * Loads public hospital data: departments under a parent code, doctors matching a search key, and
 * help topics. Each method sends its parameters with the app's access token to "HospitalManager"
 * and hands the answer to parseResult for an envelope that is never null. It then parses the
 * envelope's result text into a list of the matching DTO. rn is not filtered, so on a refusal the
 * envelope keeps its code and the list is parsed from whatever result text it holds.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.DeptInfoIntroduceDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.dto.ViewDoctorInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IHospitalManagerService;
import com.neusoft.healthcarebao.zszl.dto.HelpDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医院信息: the departments, the doctors found by name and the help topics, at
 * .../HospitalManager/<method name>. Open to everyone, so the calls carry the app's access token.
 */
public class HospitalManagerService extends HttpServiceBase implements
		IHospitalManagerService {

	public HospitalManagerService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "HospitalManager";
	}

	@Override
	public ResultDto<List<DeptInfoIntroduceDto>> GetDepartments(String parentCode)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentCode", parentCode);
		addTempTokenParam(params);

		String result = executor.executeMethod("GetDepartments", params);
		// Because parseResult never returns null, setReturnValue below always has an envelope to
		// write to. T is inferred from returnValue's declared type.
		ResultDto<List<DeptInfoIntroduceDto>> returnValue = parseResult(result);
		returnValue.setReturnValue(DeptInfoIntroduceDto.parseList(returnValue
				.getResultString()));
		return returnValue;
	}

	@Override
	public ResultDto<List<ViewDoctorInfoDto>> GetDoctorBySearchKey(String searchKey)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("searchKey", searchKey);
		addTempTokenParam(params);

		String result = executor.executeMethod("GetDoctorBySearchKey", params);
		ResultDto<List<ViewDoctorInfoDto>> returnValue = parseResult(result);
		returnValue.setReturnValue(ViewDoctorInfoDto.parseList(returnValue
				.getResultString()));
		return returnValue;
	}

	@Override
	public ResultDto<List<HelpDto>> GetHelp() throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		// GetHelp has no parameters of its own, so the map carries only the access token.
		addTempTokenParam(params);

		String result = executor.executeMethod("GetHelp", params);
		ResultDto<List<HelpDto>> returnValue = parseResult(result);
		returnValue.setReturnValue(HelpDto.parseList(returnValue.getResultString()));
		return returnValue;
	}

	/**
	 * The envelope of an answer; no answer (or an unreadable one) gives rn -1 and
	 * "访问服务器失败", and its return value then parses as an empty list.
	 */
	@SuppressWarnings("unchecked")
	private <T> ResultDto<T> parseResult(String result) {
		ResultDto<T> returnValue = null;
		if (result != null) {
			// The raw ResultDto from parse is assigned to ResultDto<T> without a check, which the
			// annotation above silences.
			returnValue = ResultDto.parse(result, ResultDto.class);
		}
		if (returnValue == null) {
			returnValue = new ResultDto<T>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}
}
