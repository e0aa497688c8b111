/*
 * Copies prepayId, nonceStr and timeStamp out of a JSON object as strings, after the base class
 * has done its own parsing. A missing key leaves its field null on a new object.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付下单的返回：发起支付请求所需的预支付id、随机串和时间戳。
 * JSON: prepayId, nonceStr, timeStamp
 */
public class WxPayReqDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("prepayId")) {
			prepayId = json.getString("prepayId");
		}
		if (json.has("nonceStr")) {
			nonceStr = json.getString("nonceStr");
		}
		if (json.has("timeStamp")) {
			// Each key is checked on its own, so a response that lacks one of them still fills the
			// others.
			timeStamp = json.getString("timeStamp");
		}
	}

	public static WxPayReqDto parse(String jsonString) {
		return parse(jsonString, WxPayReqDto.class);
	}

	public static List<WxPayReqDto> parseList(String jsonString) {
		return parseList(jsonString, WxPayReqDto.class);
	}
}
