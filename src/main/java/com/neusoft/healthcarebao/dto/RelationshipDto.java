/*
 * Holds one relationship option. After the base reader runs, the name and code are copied as text
 * when present, and parse and parseList pass this class to the inherited readers. The code stays
 * text, so a leading zero as in "01" survives; reading it as a number would turn it into 1.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊人与主账号的关系：关系名称和关系代码（"01" 为本人）。
 * JSON: relationship, relationshipCode
 */
public class RelationshipDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String relationship;
	private String relationshipCode;

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getRelationshipCode() {
		return relationshipCode;
	}

	public void setRelationshipCode(String relationshipCode) {
		this.relationshipCode = relationshipCode;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("relationship")) {
			setRelationship(json.getString("relationship"));
		}
		if (json.has("relationshipCode")) {
			setRelationshipCode(json.getString("relationshipCode"));
		}
	}

	public static RelationshipDto parse(String jsonString) {
		return parse(jsonString, RelationshipDto.class);
	}

	public static List<RelationshipDto> parseList(String jsonString) {
		return parseList(jsonString, RelationshipDto.class);
	}
}
