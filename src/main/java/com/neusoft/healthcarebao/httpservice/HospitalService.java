/*
 * Fetches the hospital list with only the app's access token. getHospitals calls GetHospitalList
 * under "Hospital" and parses the envelope's result text into HospitalInfoDto items.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.HospitalInfoDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IHospitalService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 医院数据服务（控制器 Hospital）：医院列表 Hospital/GetHospitalList，无需登录。
 */
public class HospitalService extends HttpServiceBase implements IHospitalService {

	public HospitalService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "Hospital";
	}

	@Override
	public List<HospitalInfoDto> getHospitals() throws NetworkException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		addTempTokenParam(params);
		String resultJson = executor.executeMethod("GetHospitalList", params);
		ResultDto<String> resultDto = resultJson == null ? null : ResultDto.parse(resultJson, ResultDto.class);
		// No answer, an envelope that could not be read and any rn but 0 all give a new empty list
		// here, instead of null.
		if (resultDto == null || resultDto.getRn() != 0) {
			return new ArrayList<HospitalInfoDto>();
		}
		return HospitalInfoDto.parseList(resultDto.getResultString());
	}
}
