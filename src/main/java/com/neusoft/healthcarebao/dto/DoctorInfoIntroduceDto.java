/*
 * Reads a doctor's introduction text from a JSON object when the key is present; unlike the
 * department version it extends BaseDto, so no Id or Name is read.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家介绍：专家的介绍文字。
 * JSON: introduce
 */
public class DoctorInfoIntroduceDto extends BaseDto {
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
		super.getJsonValue(json);
		// An absent key leaves introduce null, so a caller showing it should expect null.
		if (json.has("introduce")) {
			setIntroduce(json.getString("introduce"));
		}
	}

	public static DoctorInfoIntroduceDto parse(String jsonString) {
		return parse(jsonString, DoctorInfoIntroduceDto.class);
	}

	public static List<DoctorInfoIntroduceDto> parseList(String jsonString) {
		return parseList(jsonString, DoctorInfoIntroduceDto.class);
	}
}
