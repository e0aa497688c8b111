/*
 * Parses one doctor's profile from JSON after the base class's getJsonValue runs. It stores id and
 * name through the inherited setters and the rest in its own text fields. parse and parseList pass
 * this class to the inherited generic parse methods.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家介绍。The doctor's level comes under "regLevel", as in DocDto and RegDocDto. The flags are
 * texts: favoriteFlag "0" not collected, isConsulted / isRegistered "1" / "0".
 * JSON: id, name, deptId, deptName, imageUrl, regLevel, profile, favoriteFlag, isConsulted, isRegistered
 */
public class DocProfileDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	private String deptId;
	private String deptName;
	private String imageUrl;// 头像
	private String levelName;// 职称
	private String profile;// 简介
	/**
	 * Flags are kept as the server's text, so compare them as strings with the constant first,
	 * e.g. "0".equals(getFavoriteFlag()), which also copes with a null flag.
	 */
	private String favoriteFlag;// 是否已收藏
	private String isConsulted;// 是否可咨询
	private String isRegistered;// 是否可挂号

	public String getDeptId() {
		return deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLevelName() {
		return levelName;
	}

	public String getProfile() {
		return profile;
	}

	public String getFavoriteFlag() {
		return favoriteFlag;
	}

	public String getIsConsulted() {
		return isConsulted;
	}

	public String getIsRegistered() {
		return isRegistered;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// Each key is read only when present, so getString cannot throw for a missing key, and an
		// absent value leaves its field null, which is not the same as "0".
		if (json.has("id")) {
			setId(json.getString("id"));
		}
		if (json.has("name")) {
			setName(json.getString("name"));
		}
		if (json.has("deptId")) {
			deptId = json.getString("deptId");
		}
		if (json.has("deptName")) {
			deptName = json.getString("deptName");
		}
		if (json.has("imageUrl")) {
			imageUrl = json.getString("imageUrl");
		}
		if (json.has("regLevel")) {
			// The value lands in levelName, so getLevelName is how callers read the regLevel text.
			levelName = json.getString("regLevel");
		}
		if (json.has("profile")) {
			profile = json.getString("profile");
		}
		if (json.has("favoriteFlag")) {
			favoriteFlag = json.getString("favoriteFlag");
		}
		if (json.has("isConsulted")) {
			isConsulted = json.getString("isConsulted");
		}
		if (json.has("isRegistered")) {
			isRegistered = json.getString("isRegistered");
		}
	}

	public static DocProfileDto parse(String jsonString) {
		return parse(jsonString, DocProfileDto.class);
	}

	public static List<DocProfileDto> parseList(String jsonString) {
		return parseList(jsonString, DocProfileDto.class);
	}
}
