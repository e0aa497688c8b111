/*
 * Holds one doctor from an expert search, filled only by getJsonValue since no field has a setter.
 * Each key is copied when present and otherwise leaves its field null, and parse and parseList
 * pass this class to the inherited parsers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家检索结果的一位医生。The level comes under "regLevel", as in DocDto; collectedFlag "1" means
 * the user has collected the doctor.
 * JSON: id, name, deptName, imageUrl, regLevel, specialty, collectedFlag
 */
public class FavoriteDocDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	private String deptName;
	private String imageUrl;// 头像
	/**
	 * Filled from the "regLevel" key, not from a "rankName" key.
	 */
	private String rankName;// 职称
	private String specialty;// 擅长
	private String collectedFlag;// 是否已收藏

	public String getDeptName() {
		return deptName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getRankName() {
		return rankName;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getCollectedFlag() {
		return collectedFlag;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// id and name are stored through the base class's setters; the other fields are assigned
		// directly.
		if (json.has("id")) {
			setId(json.getString("id"));
		}
		if (json.has("name")) {
			setName(json.getString("name"));
		}
		if (json.has("deptName")) {
			deptName = json.getString("deptName");
		}
		if (json.has("imageUrl")) {
			imageUrl = json.getString("imageUrl");
		}
		if (json.has("regLevel")) {
			rankName = json.getString("regLevel");
		}
		if (json.has("specialty")) {
			specialty = json.getString("specialty");
		}
		if (json.has("collectedFlag")) {
			collectedFlag = json.getString("collectedFlag");
		}
	}

	public static FavoriteDocDto parse(String jsonString) {
		return parse(jsonString, FavoriteDocDto.class);
	}

	public static List<FavoriteDocDto> parseList(String jsonString) {
		return parseList(jsonString, FavoriteDocDto.class);
	}
}
