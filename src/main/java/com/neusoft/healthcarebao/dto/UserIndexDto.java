/*
 * Holds one medical-record-number entry of a user. The base reader fills the id, then getJsonValue
 * copies each present key as text and turns operDate's millisecond text into a Date. Types and
 * flags stay strings, so they are compared against codes such as "1" rather than numbers. parse
 * and parseList pass this class to the inherited readers.
 */
package com.neusoft.healthcarebao.dto;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的一条病历号（就诊卡）记录：用户、病历号、病历号类型（"0" 门诊、"1" 住院、"2" 急诊、
 * "3" 体检）、医院、是否默认使用（"1" 使用中）和操作时间（毫秒数）。
 * JSON: Id, userIndexId, userId, patientId, patientType, hospitalId, defaultUsedFlag, operDate
 */
public class UserIndexDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	/**
	 * Read from its own key "userIndexId", separately from the id the base class reads; nothing
	 * here ties the two together.
	 */
	private String userIndexId;
	private String userId;
	/** 病历号 */
	private String patientId;
	private String patientType;
	private String hospitalId;
	private String defaultUsedFlag;
	/** 操作时间，JSON 里是毫秒数 */
	private Date operDate;

	public String getUserIndexId() {
		return userIndexId;
	}

	public void setUserIndexId(String userIndexId) {
		this.userIndexId = userIndexId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getPatientType() {
		return patientType;
	}

	public void setPatientType(String patientType) {
		this.patientType = patientType;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getDefaultUsedFlag() {
		return defaultUsedFlag;
	}

	public void setDefaultUsedFlag(String defaultUsedFlag) {
		this.defaultUsedFlag = defaultUsedFlag;
	}

	public Date getOperDate() {
		return operDate;
	}

	public void setOperDate(Date operDate) {
		this.operDate = operDate;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("userIndexId")) {
			setUserIndexId(json.getString("userIndexId"));
		}
		if (json.has("userId")) {
			setUserId(json.getString("userId"));
		}
		if (json.has("patientId")) {
			setPatientId(json.getString("patientId"));
		}
		if (json.has("patientType")) {
			setPatientType(json.getString("patientType"));
		}
		if (json.has("hospitalId")) {
			setHospitalId(json.getString("hospitalId"));
		}
		if (json.has("defaultUsedFlag")) {
			setDefaultUsedFlag(json.getString("defaultUsedFlag"));
		}
		// Trimmed before parsing, so surrounding spaces are accepted. A fractional or formatted
		// value fails Long.parseLong, and the exception is swallowed so a bad date does not stop
		// the object from loading.
		if (json.has("operDate")) {
			try {
				setOperDate(new Date(Long.parseLong(json.getString("operDate").trim())));
			} catch (NumberFormatException e) {
				// 不是毫秒数的日期保留原值
			}
		}
	}

	/**
	 * Passes this class to the inherited generic reader; parseList does the same for an array.
	 */
	public static UserIndexDto parse(String jsonString) {
		return parse(jsonString, UserIndexDto.class);
	}

	public static List<UserIndexDto> parseList(String jsonString) {
		return parseList(jsonString, UserIndexDto.class);
	}
}
