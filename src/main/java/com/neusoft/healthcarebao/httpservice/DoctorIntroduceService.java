/*
 * Fetches one doctor's introduction. getDoctorInfo puts the hospital id, the doctor id and the
 * app's access token into a map and sends it through the executor to the controller named here. It
 * then turns the envelope's result text into a DoctorInfoIntroduceDto.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.DoctorInfoIntroduceDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDoctorIntroduceService;

import java.util.HashMap;
import java.util.Map;

/**
 * 专家介绍: a doctor's introduction, at .../DoctorIntroduce/getDoctorInfo.
 */
public class DoctorIntroduceService extends HttpServiceBase implements
		IDoctorIntroduceService {

	public DoctorIntroduceService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		// The base constructor calls this once, before this subclass's own fields are set, so it
		// must return a constant.
		return "DoctorIntroduce";
	}

	/**
	 * Null when there is no answer, the server refuses or it has no introduction of the doctor.
	 */
	@Override
	public DoctorInfoIntroduceDto getDoctorInfo(String hospitalId, String doctorId)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hospitalId", hospitalId);
		params.put("doctorId", doctorId);
		addTempTokenParam(params);

		String result = executor.executeMethod("getDoctorInfo", params);
		if (result == null) {
			return null;
		}
		ResultDto<String> resultDto = ResultDto.parse(result, ResultDto.class);
		// Only rn 0 counts as success, and any other code is dropped here, so a caller cannot tell
		// a refusal from no answer.
		if (resultDto == null || resultDto.getRn() != 0) {
			return null;
		}
		return DoctorInfoIntroduceDto.parse(resultDto.getResultString());
	}
}
