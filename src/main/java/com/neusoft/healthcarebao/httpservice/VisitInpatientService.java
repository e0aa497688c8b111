/*
 * Asks the server's VisitInpatient controller for a user's inpatient visit card and turns the
 * reply into a UserVisitDto. The request carries the token from addTokenParam and the userId; the
 * executor returns the raw reply text, which is parsed as a ResultDto whose result string holds
 * the card.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.dto.UserVisitDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IVisitInpatientService;

import java.util.HashMap;
import java.util.Map;

/**
 * 住院就诊卡（住院号）查询（controller "VisitInpatient"）。
 */
public class VisitInpatientService extends HttpServiceBase implements
		IVisitInpatientService {

	public VisitInpatientService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "VisitInpatient";
	}

	@Override
	public UserVisitDto GetVisitByUserRid(String accountRid, String userId)
			throws NetworkException {
		String methodName = "GetVisitByUserRid";
		Map<String, Object> params = new HashMap<String, Object>();
		addTokenParam(params);
		params.put("userId", userId);

		// A null reply from the executor ends the call with null before any parsing is tried.
		String result = executor.executeMethod(methodName, params);
		if (result == null) {
			return null;
		}
		ResultDto<String> dto = ResultDto.parse(result, ResultDto.class);
		// 没有住院记录或请求失败时为 null
		if (dto == null || dto.getRn() != 0) {
			return null;
		}
		return UserVisitDto.parse(dto.getResultString());
	}
}
