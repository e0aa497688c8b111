/*
 * Asks the server for the data that starts paying a card top-up. GetRechargePayParams sends the
 * card id, amount and payment way with the login token to "HospitalCard". It returns the envelope
 * with its result text copied into the return value.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IHospitalCardService;

import java.util.HashMap;
import java.util.Map;

/**
 * 诊疗卡充值（controller "HospitalCard"）。
 */
public class HospitalCardService extends HttpServiceBase implements
		IHospitalCardService {

	public HospitalCardService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "HospitalCard";
	}

	@Override
	public ResultDto<String> GetRechargePayParams(String cardNoId,
			String amount, String payWay) throws NetworkException {
		ResultDto<String> dto = null;

		String methodName = "GetRechargePayParams";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardNoId", cardNoId);
		params.put("amount", amount);
		params.put("payWay", payWay);
		addTokenParam(params);

		// The amount travels as the caller's text, unchanged.
		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);
		}
		// A non-zero rn still takes this branch, so callers must check rn before using the return
		// value.
		if (dto != null) {
			// 支付宝为订单串，微信为 prepayId/nonceStr/timeStamp 的 JSON 文本
			dto.setReturnValue(dto.getResultString());
		} else {
			dto = new ResultDto<String>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}
}
