/*
 * Holds one visit card. After the base reader runs, rid, PatientName, VisitId and bindingType are
 * copied as text when present and left unchanged otherwise. parse and parseList pass this class to
 * the inherited readers.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的就诊卡（门诊或住院）：记录 id、患者姓名、就诊号和绑定方式。键 PatientName、VisitId 与 RegPayDto 一致。
 * JSON: rid, PatientName, VisitId, bindingType
 */
public class UserVisitDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/** 就诊卡记录 id */
	private String rid;
	private String patientName;
	private String visitId;
	/**
	 * Kept as the server's text; nothing here checks it against a set of values.
	 */
	private String bindingType;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public String getBindingType() {
		return bindingType;
	}

	public void setBindingType(String bindingType) {
		this.bindingType = bindingType;
	}

	/**
	 * Key case is mixed: "PatientName" and "VisitId" start with a capital while "rid" and
	 * "bindingType" do not, and the lookups are case-sensitive.
	 */
	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("rid")) {
			setRid(json.getString("rid"));
		}
		if (json.has("PatientName")) {
			setPatientName(json.getString("PatientName"));
		}
		if (json.has("VisitId")) {
			setVisitId(json.getString("VisitId"));
		}
		if (json.has("bindingType")) {
			setBindingType(json.getString("bindingType"));
		}
	}

	public static UserVisitDto parse(String jsonString) {
		return parse(jsonString, UserVisitDto.class);
	}

	public static List<UserVisitDto> parseList(String jsonString) {
		return parseList(jsonString, UserVisitDto.class);
	}
}
