/*
 * Reads doctor lists with the app's access token rather than a login token. Both public calls put
 * their own parameters and that token into a map and send it through the executor to the "Doctor"
 * controller. They share parseDoctors to unwrap the envelope into ViewDoctorInfoDto items.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.DataLoadType;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.dto.ViewDoctorInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDoctorService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生数据服务：专家列表和科室的医生（Doctor/GetAllMasterDoctors、Doctor/GetDeptDoctor），
 * 无需登录。没有应答或应答失败时为 null。
 */
public class DoctorService extends HttpServiceBase implements IDoctorService {

	public DoctorService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "Doctor";
	}

	/** 获取专家列表，hospitalId 为 null 时取全部医院 */
	@Override
	public List<ViewDoctorInfoDto> getAllMasterDoctors(String hospitalId, DataLoadType loadType)
			throws NetworkException {
		String methodName = "GetAllMasterDoctors";
		Map<String, Object> params = new HashMap<String, Object>();
		// For a null hospitalId the key is left out entirely, so the request carries no hospitalId
		// at all.
		if (hospitalId != null) {
			params.put("hospitalId", hospitalId);
		}
		// loadType must not be null, because the base class calls name() on it.
		addDataLoadTypeparams(params, loadType);
		addTempTokenParam(params);
		return parseDoctors(executor.executeMethod(methodName, params));
	}

	/** 获取科室的医生 */
	@Override
	public List<ViewDoctorInfoDto> getDeptDoctor(String deptCode, String hospitalId)
			throws NetworkException {
		String methodName = "GetDeptDoctor";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deptCode", deptCode);
		params.put("hospitalId", hospitalId);
		addTempTokenParam(params);
		return parseDoctors(executor.executeMethod(methodName, params));
	}

	/**
	 * Gives null for no answer, for an envelope that could not be read and for any rn other than
	 * 0. Only rn 0 passes the result text to parseList.
	 */
	private List<ViewDoctorInfoDto> parseDoctors(String resultJson) {
		List<ViewDoctorInfoDto> rvalue = null;
		if (resultJson != null) {
			ResultDto<String> resultDto = ResultDto.parse(resultJson, ResultDto.class);
			if (resultDto != null && resultDto.getRn() == 0) {
				rvalue = ViewDoctorInfoDto.parseList(resultDto.getResultString());
			}
		}
		return rvalue;
	}
}
