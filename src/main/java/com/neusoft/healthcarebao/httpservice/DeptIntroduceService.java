/*
 * Fetches one department's introduction by hospital and department id. It sends the token from
 * addTempTokenParam through the shared executor and parses the envelope's data into a
 * DeptInfoIntroduceDto.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.DeptInfoIntroduceDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDeptIntroduceService;

import java.util.HashMap;
import java.util.Map;

/**
 * 科室介绍: a department's introduction, at .../DeptIntroduce/getDeptInfo.
 */
public class DeptIntroduceService extends HttpServiceBase implements
		IDeptIntroduceService {

	public DeptIntroduceService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "DeptIntroduce";
	}

	/**
	 * Null when there is no answer, the server refuses or it has no such department.
	 */
	@Override
	public DeptInfoIntroduceDto getDeptInfo(String hospitalId, String deptId)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hospitalId", hospitalId);
		params.put("deptId", deptId);
		addTempTokenParam(params);

		String result = executor.executeMethod("getDeptInfo", params);
		// Checking for null first means ResultDto.parse never receives missing text.
		if (result == null) {
			return null;
		}
		ResultDto<String> resultDto = ResultDto.parse(result, ResultDto.class);
		// Any rn other than 0 is treated like no answer. The server's rd message is not passed on.
		if (resultDto == null || resultDto.getRn() != 0) {
			return null;
		}
		// The data text becomes the DTO here.
		return DeptInfoIntroduceDto.parse(resultDto.getResultString());
	}
}
