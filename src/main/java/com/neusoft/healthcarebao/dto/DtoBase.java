/*
 * Holds the Id and Name shared by several DTOs, read only when their keys exist and written back
 * under the same keys by toJsonObject.
 */
package com.neusoft.healthcarebao.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BaseDto with the server's "Id" and "Name", which it reads and writes under those keys.
 */
public class DtoBase extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		if (json.has("Id")) {
			setId(json.getString("Id"));
		}
		if (json.has("Name")) {
			setName(json.getString("Name"));
		}
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			// In org.json, putting a null value removes the key, so an unset id or name is simply
			// left out of the output.
			json.put("Id", getId());
			json.put("Name", getName());
		} catch (JSONException e) {
		}
		return json;
	}
}
