/*
 * Holds a department with an id, name and profile text. getJsonValue runs the base class reader
 * first. It then copies the lowercase JSON keys id, name and profile into the capitalized fields,
 * and only when each key is present. parse and parseList pass this class to the base class's
 * generic parsers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeptDto extends DtoBase {

	/**
	 * The capitalized field names only store the values; the JSON keys read for them are
	 * lowercase.
	 */
	private String Id;
	private String Name;
	private String Profile;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getProfile() {
		return Profile;
	}

	public void setProfile(String profile) {
		Profile = profile;
	}

	

	/**
	 * An absent key leaves its field unchanged, so a reused instance keeps old values for keys the
	 * new JSON lacks.
	 */
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);

		if (json.has("id")) {
			setId(json.getString("id").toString());
		}

		if (json.has("name")) {
			setName(json.getString("name").toString());
		}

		if (json.has("profile")) {
			setProfile(json.getString("profile").toString());
		}
	}

	public static DeptDto parse(String jsonString) {
		return parse(jsonString, DeptDto.class);
	}

	public static List<DeptDto> parseList(String jsonString) {
		return parseList(jsonString, DeptDto.class);
	}
}
