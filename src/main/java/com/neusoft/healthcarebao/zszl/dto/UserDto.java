package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户账户信息（GetUserAccount 的返回）。No caller reads it yet; it keeps the id and name.
 * JSON: id, name
 */
public class UserDto extends DtoBase {
	private static final long serialVersionUID = 1L;

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("id")) {
			setId(json.getString("id"));
		}
		if (json.has("name")) {
			setName(json.getString("name"));
		}
	}

	public static UserDto parse(String jsonString) {
		return parse(jsonString, UserDto.class);
	}

	public static List<UserDto> parseList(String jsonString) {
		return parseList(jsonString, UserDto.class);
	}
}
