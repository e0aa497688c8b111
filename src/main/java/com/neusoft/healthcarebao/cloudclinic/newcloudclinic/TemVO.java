/*
 * Plain mutable holder for a doctor's and a patient's display name; setters accept anything, and
 * unset names read as null.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

/**
 * 云门诊聊天页面的双方姓名，供消息列表显示。Screen state only.
 * JSON: none (screen state)
 */
public class TemVO {
	private String doctorName;
	private String patientName;

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
}
