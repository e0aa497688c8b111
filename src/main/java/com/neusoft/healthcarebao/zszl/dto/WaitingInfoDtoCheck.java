/*
 * Holds one check-queue entry as plain strings, filled field by field through setters rather than
 * parsing JSON itself. Only some fields have getters: message, patientId, queueStatus,
 * reservationTime and status can be set but cannot be read back through this class.
 */
package com.neusoft.healthcarebao.zszl.dto;

/**
 * 检查排队信息的一条，由候诊页面从应答的 data 数组逐项填入。
 * JSON: currentPosition, location, message, patientId, patientName, position, queueName, queueStatus, queueTime (epoch millis as text), reservationTime, status, queueNum
 */
public class WaitingInfoDtoCheck {
	/**
	 * Set against position, this shows how far the patient is from being called; both are text, so
	 * any such arithmetic means parsing them first.
	 */
	private String currentPosition;// 当前叫号
	private String location;// 检查地点
	private String message;
	private String patientId;
	private String patientName;
	private String position;// 患者的排队号
	private String queueName;// 队列名称
	private String queueStatus;
	/**
	 * Kept as the raw text received, unlike the DTOs that turn epoch millis into date text while
	 * parsing; any formatting is left to whoever reads it.
	 */
	private String queueTime;// 排队时间
	private String reservationTime;
	private String status;
	private String queueNum;

	public String getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(String currentPosition) {
		this.currentPosition = currentPosition;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public void setQueueStatus(String queueStatus) {
		this.queueStatus = queueStatus;
	}

	public String getQueueTime() {
		return queueTime;
	}

	public void setQueueTime(String queueTime) {
		this.queueTime = queueTime;
	}

	public void setReservationTime(String reservationTime) {
		this.reservationTime = reservationTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getQueueNum() {
		return queueNum;
	}

	public void setQueueNum(String queueNum) {
		this.queueNum = queueNum;
	}
}
