/*
 * Parses one disease from JSON, keeping only its name, after the base class's getJsonValue runs;
 * parse and parseList pass this class to the inherited generic parse methods.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按病种预约时的一个病种。
 * JSON: entityName
 */
public class EntityDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String entityName;// 病种名称

	public String getEntityName() {
		return entityName;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// Without the key the name stays null.
		if (json.has("entityName")) {
			entityName = json.getString("entityName");
		}
	}

	public static EntityDto parse(String jsonString) {
		return parse(jsonString, EntityDto.class);
	}

	public static List<EntityDto> parseList(String jsonString) {
		return parseList(jsonString, EntityDto.class);
	}
}
