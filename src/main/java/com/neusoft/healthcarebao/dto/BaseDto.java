package com.neusoft.healthcarebao.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the DTOs that read the server's JSON: a subclass fills itself in getJsonValue, and
 * parse/parseList build one or a list of them from the JSON text of a result.
 */
public class BaseDto implements IJsonObject, Serializable {
	private static final long serialVersionUID = 1L;

	public void getJsonValue(JSONObject json) throws JSONException {
	}

	/** For a DTO that the server sends as a JSON array. */
	public void getJsonValue(JSONArray json) throws JSONException {
	}

	@Override
	public JSONObject toJsonObject() {
		return new JSONObject();
	}

	@Override
	public String toJsonString() {
		return toJsonObject().toString();
	}

	/**
	 * Null or blank text, or text that is no JSON object, gives null.
	 */
	public static <T extends BaseDto> T parse(String jsonString, Class<T> cls) {
		if (jsonString == null || jsonString.trim().length() == 0) {
			return null;
		}
		try {
			return parse(new JSONObject(jsonString), cls);
		} catch (JSONException e) {
			return null;
		}
	}

	public static <T extends BaseDto> T parse(JSONObject json, Class<T> cls) {
		T dto = newInstance(cls);
		try {
			dto.getJsonValue(json);
			return dto;
		} catch (JSONException e) {
			return null;
		}
	}

	private static <T extends BaseDto> T newInstance(Class<T> cls) {
		try {
			return cls.newInstance();
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * One DTO from the text of a JSON array; null, blank or other text gives null.
	 */
	public static <T extends BaseDto> T parseArray(String jsonString, Class<T> cls) {
		if (jsonString == null || jsonString.trim().length() == 0) {
			return null;
		}
		T dto = newInstance(cls);
		try {
			dto.getJsonValue(new JSONArray(jsonString));
			return dto;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Null, blank or unreadable text gives an empty list; an element that is no object is skipped.
	 */
	public static <T extends BaseDto> List<T> parseList(String jsonString, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		if (jsonString == null || jsonString.trim().length() == 0) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				if (json != null) {
					T dto = parse(json, cls);
					if (dto != null) {
						list.add(dto);
					}
				}
			}
		} catch (JSONException e) {
		}
		return list;
	}
}
