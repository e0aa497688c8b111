/*
 * Reads one configuration entry's type, key and value from a JSON object, each only when its key
 * is present; AppParamDto reads its list through parseList here.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用参数里的一条配置：类型、键和值（AppParamDto 的 list 里的一项；也用于挂号充值项目、退款原因）。
 * JSON: configType, configKey, configValue
 */
public class ConfigDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String configType;
	private String configKey;
	private String configValue;

	public String getConfigType() {
		return configType;
	}

	public void setConfigType(String configType) {
		this.configType = configType;
	}

	public String getConfigKey() {
		return configKey;
	}

	public void setConfigKey(String configKey) {
		this.configKey = configKey;
	}

	public String getConfigValue() {
		return configValue;
	}

	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// A JSONException from any of these reads propagates to BaseDto.parse, which returns null,
		// and parseList then skips the entry.
		if (json.has("configType")) {
			setConfigType(json.getString("configType"));
		}
		if (json.has("configKey")) {
			setConfigKey(json.getString("configKey"));
		}
		if (json.has("configValue")) {
			setConfigValue(json.getString("configValue"));
		}
	}

	public static ConfigDto parse(String jsonString) {
		return parse(jsonString, ConfigDto.class);
	}

	/**
	 * Returns a list that is never null, so AppParamDto can replace its default list with it
	 * directly.
	 */
	public static List<ConfigDto> parseList(String jsonString) {
		return parseList(jsonString, ConfigDto.class);
	}
}
