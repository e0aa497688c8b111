/*
 * Login result holding a token and a key, read from JSON after the base class's own parsing.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDto extends BaseDto {

	/**
	 * Fields start with capitals; the accessors are still getToken and getKey.
	 */
	private String Token;
	private String Key;
	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getKey() {
		return Key;
	}
	public void setKey(String key) {
		Key = key;
	}



	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("token")) {
			// Every space is removed from the token, so "ab c" becomes "abc"; the key is stored as
			// received.
			setToken(json.getString("token").toString().replace(" ", ""));
		}
		if (json.has("key")) {
			setKey(json.getString("key").toString());
		}

	}


	public static LoginDto parse(String jsonString){
		return parse(jsonString, LoginDto.class);
	}


	public static List<LoginDto> parseList(String jsonString){
		return parseList(jsonString, LoginDto.class);
	}

}
