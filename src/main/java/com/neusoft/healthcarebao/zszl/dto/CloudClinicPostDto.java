/*
 * Parses one cloud clinic post from JSON, storing only id and name through the inherited setters
 * after the base class's getJsonValue runs.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云门诊的一条帖子（QueryCloudClinicPostList 的一项）。No screen reads it yet; it keeps the id and name.
 * JSON: id, name
 */
public class CloudClinicPostDto extends DtoBase {
	private static final long serialVersionUID = 1L;

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// Read after super.getJsonValue, so when the key is present this value replaces any the
		// base parsing set.
		if (json.has("id")) {
			setId(json.getString("id"));
		}
		if (json.has("name")) {
			setName(json.getString("name"));
		}
	}

	public static CloudClinicPostDto parse(String jsonString) {
		return parse(jsonString, CloudClinicPostDto.class);
	}

	public static List<CloudClinicPostDto> parseList(String jsonString) {
		return parseList(jsonString, CloudClinicPostDto.class);
	}
}
