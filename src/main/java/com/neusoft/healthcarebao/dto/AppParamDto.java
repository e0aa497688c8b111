package com.neusoft.healthcarebao.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's parameters from the server: the config entries, the latest and the lowest supported
 * version codes, the server's time, the update description and the notice shown after a paid
 * prescription. JSON: list (ConfigDto array), latestVersion, minVersion, systemTime, descript,
 * paid_recipe_notice.
 */
public class AppParamDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private List<ConfigDto> list = new ArrayList<ConfigDto>();
	private int latestVersion;
	private int minVersion;
	private long systemTime = System.currentTimeMillis();
	private String descript = "";
	private String paid_recipe_notice = "";

	public List<ConfigDto> getList() {
		return list;
	}

	public int getLatestVersion() {
		return latestVersion;
	}

	public int getMinVersion() {
		return minVersion;
	}

	public long getSystemTime() {
		return systemTime;
	}

	public String getDescript() {
		return descript;
	}

	public String getPaid_recipe_notice() {
		return paid_recipe_notice;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("list")) {
			list = ConfigDto.parseList(json.getJSONArray("list").toString());
		}
		latestVersion = json.optInt("latestVersion", latestVersion);
		minVersion = json.optInt("minVersion", minVersion);
		systemTime = json.optLong("systemTime", systemTime);
		descript = json.optString("descript", descript);
		paid_recipe_notice = json.optString("paid_recipe_notice", paid_recipe_notice);
	}

	public static AppParamDto parse(String jsonString) {
		return parse(jsonString, AppParamDto.class);
	}
}
