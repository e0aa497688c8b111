/*
 * Reads a login answer. After the base class's own keys, accessToken is copied when present. It
 * stays null when absent, which a caller sees as neither a token nor one of the known codes.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果：成功时 accessToken 是登录令牌；失败时服务把错误码放在 accessToken 里
 * （"10006" 登录失败，"-2"/"-3" 服务器错误，"-4" 手机号、"-5" 用户名不对）。
 * JSON: accessToken
 */
public class LoginInfoDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("accessToken")) {
			setAccessToken(json.getString("accessToken"));
		}
	}

	public static LoginInfoDto parse(String jsonString) {
		return parse(jsonString, LoginInfoDto.class);
	}

	public static List<LoginInfoDto> parseList(String jsonString) {
		return parseList(jsonString, LoginInfoDto.class);
	}
}
