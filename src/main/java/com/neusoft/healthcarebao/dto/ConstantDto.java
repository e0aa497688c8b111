/*
 * Reads a constant's code and name from a JSON object, each only when its key is present, and
 * builds one or a list through the generic BaseDto readers.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常量表里的一项：常量代码和名称（如周边介绍的分类，常量类型 "AreaInfo"）。
 * JSON: conCode, conName
 */
public class ConstantDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String conCode;
	private String conName;

	public String getConCode() {
		return conCode;
	}

	public void setConCode(String conCode) {
		this.conCode = conCode;
	}

	public String getConName() {
		return conName;
	}

	public void setConName(String conName) {
		this.conName = conName;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// Keys are matched exactly, because JSONObject.has is case-sensitive: "ConCode" or
		// "concode" would leave the field null.
		if (json.has("conCode")) {
			setConCode(json.getString("conCode"));
		}
		if (json.has("conName")) {
			setConName(json.getString("conName"));
		}
	}

	public static ConstantDto parse(String jsonString) {
		return parse(jsonString, ConstantDto.class);
	}

	public static List<ConstantDto> parseList(String jsonString) {
		return parseList(jsonString, ConstantDto.class);
	}
}
