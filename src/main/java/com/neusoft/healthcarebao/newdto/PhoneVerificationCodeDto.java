/*
 * Holds the validity period and sig returned when a registration code is sent to a phone, read
 * from JSON through getJsonValue.
 */
package com.neusoft.healthcarebao.newdto;

import com.neusoft.healthcarebao.dto.BaseDto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册时获取验证码的结果：验证码的有效期和业务信息（sig，注册时回传给服务器）。
 * JSON: periodOfValidity, sig
 */
public class PhoneVerificationCodeDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String periodOfValidity;
	private String sig;

	public String getPeriodOfValidity() {
		return periodOfValidity;
	}

	public void setPeriodOfValidity(String periodOfValidity) {
		this.periodOfValidity = periodOfValidity;
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		// The base fields are read first. Each own key is set only when present, so a missing key
		// leaves the earlier value, which is null on a fresh object.
		super.getJsonValue(json);
		if (json.has("periodOfValidity")) {
			setPeriodOfValidity(json.getString("periodOfValidity"));
		}
		if (json.has("sig")) {
			setSig(json.getString("sig"));
		}
	}

	public static PhoneVerificationCodeDto parse(String jsonString) {
		// Typed shortcuts that tell the inherited parsers to build this class.
		return parse(jsonString, PhoneVerificationCodeDto.class);
	}

	public static List<PhoneVerificationCodeDto> parseList(String jsonString) {
		return parseList(jsonString, PhoneVerificationCodeDto.class);
	}
}
