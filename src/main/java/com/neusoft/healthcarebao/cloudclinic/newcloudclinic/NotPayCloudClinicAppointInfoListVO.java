/*
 * Carries one unpaid cloud-clinic appointment as serializable string fields, each written through
 * its own setter with no checks, so values, nulls included, are kept exactly as the caller passes
 * them. Counts, ages and fees stay text and must be parsed by whoever reads them.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import java.io.Serializable;

/**
 * 未缴费的云门诊预约信息，由未缴费页面从 cloudClinicAppointInfoList 逐项填入。All values stay texts.
 * JSON: visitUid, orderId, regPointId, deptName, docName, docId, cardNo, cardId, patientIndexNo, patientName, patientAge, patientGender, clinicRoomName, regTime, regFee, state, noonCode, unreadMessageCout, latestMessage, deviceID, payWay, orderID
 */
public class NotPayCloudClinicAppointInfoListVO implements Serializable {
	/**
	 * Fixed serialization version; changing it breaks deserialization of copies written with the
	 * old value.
	 */
	private static final long serialVersionUID = 1L;
	private String visitUid;
	private String orderId;
	private String regPointId;
	private String deptName;
	private String docName;
	private String docId;
	private String cardNo;
	private String cardId;
	private String patientIndexNo;
	private String patientName;
	/**
	 * Age is text, so no numeric range is enforced on it.
	 */
	private String patientAge;
	private String patientGender;
	private String clinicRoomName;
	private String regTime;
	private String regFee;
	private String state;
	private String noonCode;
	/**
	 * A count held as text; a reader comparing it with zero must parse it, and non-numeric text
	 * fails only at that point.
	 */
	private String unreadMessageCout;// 未读消息数
	private String latestMessage;// 最新消息
	private String deviceID;
	private String payWay;
	/**
	 * A separate field from orderId: the two names differ only in case, so setting one leaves the
	 * other unchanged.
	 */
	private String orderID;

	public void setVisitUid(String visitUid) {
		this.visitUid = visitUid;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setRegPointId(String regPointId) {
		this.regPointId = regPointId;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setPatientIndexNo(String patientIndexNo) {
		this.patientIndexNo = patientIndexNo;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setPatientAge(String patientAge) {
		this.patientAge = patientAge;
	}

	public void setPatientGender(String patientGender) {
		this.patientGender = patientGender;
	}

	public void setClinicRoomName(String clinicRoomName) {
		this.clinicRoomName = clinicRoomName;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public void setRegFee(String regFee) {
		this.regFee = regFee;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setNoonCode(String noonCode) {
		this.noonCode = noonCode;
	}

	/**
	 * Stored as given; no check keeps the count non-negative.
	 */
	public void setUnreadMessageCout(String unreadMessageCout) {
		this.unreadMessageCout = unreadMessageCout;
	}

	public void setLatestMessage(String latestMessage) {
		this.latestMessage = latestMessage;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	/**
	 * Writes only orderID; setOrderId is the setter for the other field.
	 */
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
