/*
 * Holds one doctor for the doctor list and profile pages. The base reader fills the doctor id,
 * then getJsonValue copies each of eleven keys as text when present and leaves absent ones
 * unchanged. Two keys land in fields with other names: DepartmentId in deptCode and DepartmentName
 * in deptName. parse and parseList pass this class to the inherited readers.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生列表和医生介绍里的一位医生：医生 id（DtoBase）、姓名、科室、医院、级别、性别（"M"/"F"）和介绍。
 * 键 DoctorName、DepartmentName、DepartmentId、HospitalId 与 RegPayDto 一致。
 * JSON: Id, DoctorName, DepartmentId, DepartmentName, HospitalId, neusoftHospitalCode, levlName, sex, introduce, introduceExpert, introduceOutPatientInfo, memo
 */
public class ViewDoctorInfoDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	private String doctorName;
	/**
	 * Filled from "DepartmentId", the key ViewDeptInfoDto also maps to its deptCode, so a
	 * department from that list can be matched here by code.
	 */
	private String deptCode;
	private String deptName;
	/**
	 * Read from "HospitalId", separately from neusoftHospitalCode; nothing here converts one into
	 * the other.
	 */
	private String hospitalId;
	private String neusoftHospitalCode;
	/** 级别名称 */
	private String levlName;
	/**
	 * Kept as raw text; values other than "M" or "F" pass through unchanged.
	 */
	private String sex;
	private String introduce;
	/** 专长 */
	private String introduceExpert;
	/** 出诊信息 */
	private String introduceOutPatientInfo;
	private String memo;

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getNeusoftHospitalCode() {
		return neusoftHospitalCode;
	}

	public void setNeusoftHospitalCode(String neusoftHospitalCode) {
		this.neusoftHospitalCode = neusoftHospitalCode;
	}

	public String getLevlName() {
		return levlName;
	}

	public void setLevlName(String levlName) {
		this.levlName = levlName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getIntroduceExpert() {
		return introduceExpert;
	}

	public void setIntroduceExpert(String introduceExpert) {
		this.introduceExpert = introduceExpert;
	}

	public String getIntroduceOutPatientInfo() {
		return introduceOutPatientInfo;
	}

	public void setIntroduceOutPatientInfo(String introduceOutPatientInfo) {
		this.introduceOutPatientInfo = introduceOutPatientInfo;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * Key lookups are case-sensitive. The doctor, department and hospital keys start with a
	 * capital and the rest are lowercase, and "levlName" keeps the server's spelling.
	 */
	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("DoctorName")) {
			setDoctorName(json.getString("DoctorName"));
		}
		if (json.has("DepartmentId")) {
			setDeptCode(json.getString("DepartmentId"));
		}
		if (json.has("DepartmentName")) {
			setDeptName(json.getString("DepartmentName"));
		}
		if (json.has("HospitalId")) {
			setHospitalId(json.getString("HospitalId"));
		}
		if (json.has("neusoftHospitalCode")) {
			setNeusoftHospitalCode(json.getString("neusoftHospitalCode"));
		}
		if (json.has("levlName")) {
			setLevlName(json.getString("levlName"));
		}
		if (json.has("sex")) {
			setSex(json.getString("sex"));
		}
		if (json.has("introduce")) {
			setIntroduce(json.getString("introduce"));
		}
		if (json.has("introduceExpert")) {
			setIntroduceExpert(json.getString("introduceExpert"));
		}
		if (json.has("introduceOutPatientInfo")) {
			setIntroduceOutPatientInfo(json.getString("introduceOutPatientInfo"));
		}
		if (json.has("memo")) {
			setMemo(json.getString("memo"));
		}
	}

	public static ViewDoctorInfoDto parse(String jsonString) {
		return parse(jsonString, ViewDoctorInfoDto.class);
	}

	/**
	 * Passes this class to the inherited generic reader for a JSON array of doctors.
	 */
	public static List<ViewDoctorInfoDto> parseList(String jsonString) {
		return parseList(jsonString, ViewDoctorInfoDto.class);
	}
}
