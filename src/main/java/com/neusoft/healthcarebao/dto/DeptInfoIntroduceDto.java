/*
 * Reads a department introduction: the DtoBase reading fills Id and Name, then the introduce text
 * is set when present.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室介绍：科室 id、名称（DtoBase）和介绍文字。
 * JSON: Id, Name, introduce
 */
public class DeptInfoIntroduceDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	private String introduce;

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		// Must stay so Id and Name are read; the text below is only set when its key exists, else
		// it stays null.
		super.getJsonValue(json);
		if (json.has("introduce")) {
			setIntroduce(json.getString("introduce"));
		}
	}

	public static DeptInfoIntroduceDto parse(String jsonString) {
		return parse(jsonString, DeptInfoIntroduceDto.class);
	}

	public static List<DeptInfoIntroduceDto> parseList(String jsonString) {
		return parseList(jsonString, DeptInfoIntroduceDto.class);
	}
}
