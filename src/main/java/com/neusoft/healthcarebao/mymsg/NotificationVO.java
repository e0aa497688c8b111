/*
 * Holds one notification's fields as strings; as a Serializable it can travel whole in an Intent
 * or Bundle. The fields are filled one by one through the setters. Name, from, sender, receiver
 * and patientIndex can be set but have no getter here, so only id, content, title, sendDateTime,
 * type, typeName and regNo can be read back.
 */
package com.neusoft.healthcarebao.mymsg;

import java.io.Serializable;

/**
 * 一条通知消息，由 NotifyResponse 逐项填入；sendDateTime is already the formatted time text.
 * JSON: id, name, content, title, sendDateTime (epoch millis), from, type, typeName, sender, receiver, patientIndex, regNo
 */
public class NotificationVO implements Serializable {
	/**
	 * A fixed version id lets a serialized copy be read back as long as the fields stay
	 * compatible; an incompatible change to the fields may need a new value.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String content;
	private String title;
	private String sendDateTime;
	private String from;
	private String type;// 消息类别
	private String typeName;
	private String sender;
	private String receiver;
	private String patientIndex;
	private String regNo;// 挂号单号

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSendDateTime() {
		return sendDateTime;
	}

	public void setSendDateTime(String sendDateTime) {
		this.sendDateTime = sendDateTime;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setPatientIndex(String patientIndex) {
		this.patientIndex = patientIndex;
	}

	public String getRegNo() {
		return regNo;
	}

	public void setRegNo(String regNo) {
		this.regNo = regNo;
	}
}
