/*
 * Carries one unpaid appointment registration as twenty plain string fields with accessors, and
 * implements Serializable so a whole record can be written out or passed on as one object. Setters
 * store what they are given with no trimming, parsing or checks, so null, empty text and malformed
 * numbers all survive until a caller interprets them.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import java.io.Serializable;

/**
 * 未缴费的预约挂号信息，由未缴费页面从 appointmentInfoList 逐项填入。All values stay texts;
 * regTime and payTime are epoch millis as text.
 * JSON: visitUid, orderId, regPointId, deptName, doctId, docName, idCardNo, visitNo, visitTime, cardNo, cardId, patientIndexNo, patientName, clinicRoomName, regTime, regFee, state, noonCode, payWay, payTime
 */
public class NotPayAppointmentInfoListVO implements Serializable {
	/**
	 * Fixed serialization version; changing it makes copies serialized under the old value fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String visitUid;// 就诊流水号
	private String orderId;// 订单号
	private String regPointId;// 号源id
	private String deptName;
	private String doctId;
	private String docName;
	private String idCardNo;
	private String visitNo;
	private String visitTime;// 看诊时间
	private String cardNo;
	private String cardId;
	private String patientIndexNo;
	private String patientName;
	private String clinicRoomName;
	private String regTime;// 预约时间
	/**
	 * The fee is text, so any arithmetic or comparison needs a parse first, and a value such as an
	 * empty string fails only there.
	 */
	private String regFee;// 挂号费
	/**
	 * Raw state text; no enum or check limits which values can appear here.
	 */
	private String state;
	private String noonCode;// 午别
	private String payWay;
	private String payTime;

	/**
	 * Every getter in this class returns the stored reference as is, so a field that was never set
	 * reads as null.
	 */
	public String getVisitUid() {
		return visitUid;
	}

	/**
	 * Every setter overwrites without validation; passing null clears the field.
	 */
	public void setVisitUid(String visitUid) {
		this.visitUid = visitUid;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getRegPointId() {
		return regPointId;
	}

	public void setRegPointId(String regPointId) {
		this.regPointId = regPointId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setDoctId(String doctId) {
		this.doctId = doctId;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public String getVisitNo() {
		return visitNo;
	}

	public void setVisitNo(String visitNo) {
		this.visitNo = visitNo;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getPatientIndexNo() {
		return patientIndexNo;
	}

	public void setPatientIndexNo(String patientIndexNo) {
		this.patientIndexNo = patientIndexNo;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getClinicRoomName() {
		return clinicRoomName;
	}

	public void setClinicRoomName(String clinicRoomName) {
		this.clinicRoomName = clinicRoomName;
	}

	public String getRegTime() {
		return regTime;
	}

	/**
	 * Nothing here checks the epoch-millis form, so non-numeric text is only caught when a caller
	 * parses it as a long.
	 */
	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getRegFee() {
		return regFee;
	}

	public void setRegFee(String regFee) {
		this.regFee = regFee;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getNoonCode() {
		return noonCode;
	}

	public void setNoonCode(String noonCode) {
		this.noonCode = noonCode;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getPayTime() {
		return payTime;
	}

	/**
	 * Same unchecked epoch-millis text as setRegTime.
	 */
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
}
