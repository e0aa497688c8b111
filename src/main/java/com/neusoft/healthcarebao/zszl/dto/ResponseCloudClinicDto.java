/*
 * Turns one JSON object, or an array of them through parseList, into a record that keeps only the
 * base id and name, each read as a string.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云门诊应答患者的结果（ResponseCloudClinicPatient 的返回）。No screen reads it yet; it keeps the id and name.
 * JSON: id, name
 */
public class ResponseCloudClinicDto extends DtoBase {
	private static final long serialVersionUID = 1L;

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// Each key is read only when present, so a missing key leaves the id or name as it was.
		if (json.has("id")) {
			setId(json.getString("id"));
		}
		if (json.has("name")) {
			setName(json.getString("name"));
		}
	}

	public static ResponseCloudClinicDto parse(String jsonString) {
		return parse(jsonString, ResponseCloudClinicDto.class);
	}

	public static List<ResponseCloudClinicDto> parseList(String jsonString) {
		return parseList(jsonString, ResponseCloudClinicDto.class);
	}
}
