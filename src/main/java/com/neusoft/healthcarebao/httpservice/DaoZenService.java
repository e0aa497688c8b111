/*
 * Fetches the guide steps of one visit by its serial number, using the logged-in user's token. It
 * returns the parsed list, or null when there is no answer, the envelope cannot be read, or rn is
 * not 0.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.GuidePatientItemDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDaoZenService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导诊: the guide steps of a visit at .../DaoZen/GetGuidePatientItems, for the logged-in user.
 */
public class DaoZenService extends HttpServiceBase implements IDaoZenService {

	public DaoZenService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "DaoZen";
	}

	@Override
	public List<GuidePatientItemDto> getGuidePatientItems(String patientSerialNo)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("patientSerialNo", patientSerialNo);
		// Needs a logged-in user, unlike the public lookups, which use addTempTokenParam.
		addTokenParam(params);

		String result = executor.executeMethod("GetGuidePatientItems", params);
		// ResultDto.parse is only reached with non-null text. A null answer goes straight to the
		// null return below.
		ResultDto<String> resultDto = result == null ? null : ResultDto.parse(result, ResultDto.class);
		if (resultDto == null || resultDto.getRn() != 0) {
			return null;
		}
		return GuidePatientItemDto.parseList(resultDto.getResultString());
	}
}
