/*
 * Talks to the server's Visit controller for outpatient visit cards: it looks up the bound card,
 * binds an existing card number, applies for a new card and unbinds one. Every call builds a
 * parameter map that starts with the token from addTokenParam. It sends the map through the shared
 * executor by method name and parses the raw reply as a ResultDto, where an rn of 0 means
 * accepted. Bind and unbind reduce the reply to "true" or "false" in isSuccess; the lookup and the
 * application unwrap the result string.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.dto.UserVisitDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IVisitService;

import java.util.HashMap;
import java.util.Map;

/**
 * 门诊就诊卡的绑定、申请、解绑与查询（controller "Visit"）。The screens read plain values: the card or
 * null, "true" for a bind or unbind the server accepted, the new card number or "null".
 */
public class VisitService extends HttpServiceBase implements IVisitService {

	public VisitService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "Visit";
	}

	@Override
	public UserVisitDto getVisitbyUserRid(String accountRid, String userId)
			throws NetworkException {
		String methodName = "getVisitbyUserRid";
		Map<String, Object> params = new HashMap<String, Object>();
		// accountRid is the login token; addTokenParam sends the app's token under "token".
		addTokenParam(params);
		params.put("userId", userId);

		String result = executor.executeMethod(methodName, params);
		if (result == null) {
			return null;
		}
		ResultDto<String> dto = ResultDto.parse(result, ResultDto.class);
		// 没有绑定就诊卡或请求失败时为 null
		if (dto == null || dto.getRn() != 0) {
			return null;
		}
		// The accepted result string is handed to UserVisitDto.parse to build the returned card.
		return UserVisitDto.parse(dto.getResultString());
	}

	@Override
	public String AddVisitId(String accountRid, String userId,
			String hospitalCard) throws NetworkException {
		String methodName = "AddVisitId";
		Map<String, Object> params = new HashMap<String, Object>();
		addTokenParam(params);
		params.put("userId", userId);
		params.put("hospitalCard", hospitalCard);

		return isSuccess(executor.executeMethod(methodName, params));
	}

	@Override
	public String ApplyOutpatientVisitId(String accountRid, String userId)
			throws NetworkException {
		String methodName = "ApplyOutpatientVisitId";
		Map<String, Object> params = new HashMap<String, Object>();
		addTokenParam(params);
		params.put("userId", userId);

		String result = executor.executeMethod(methodName, params);
		if (result == null) {
			// Failure here is the four-letter text "null", not a Java null, so callers compare
			// strings; an accepted reply with an empty result string also yields "null".
			return "null";
		}
		ResultDto<String> dto = ResultDto.parse(result, ResultDto.class);
		// 申请失败时为 "null"，成功时为新的就诊卡号
		if (dto == null || dto.getRn() != 0 || dto.getResultString() == null
				|| dto.getResultString().length() == 0) {
			return "null";
		}
		return dto.getResultString();
	}

	@Override
	public String DeleteVisit(String accountRid, String visitRid)
			throws NetworkException {
		String methodName = "DeleteVisit";
		Map<String, Object> params = new HashMap<String, Object>();
		addTokenParam(params);
		params.put("visitRid", visitRid);

		return isSuccess(executor.executeMethod(methodName, params));
	}

	/**
	 * "true" when the server accepted the call (msgCode 0), otherwise "false".
	 */
	private String isSuccess(String result) {
		if (result == null) {
			return "false";
		}
		ResultDto<String> dto = ResultDto.parse(result, ResultDto.class);
		// A reply that does not parse gives a null dto and so "false", the same as a nonzero rn;
		// for example rn 0 gives "true" and rn 1 gives "false".
		return String.valueOf(dto != null && dto.getRn() == 0);
	}
}
