package com.neusoft.healthcarebao.entity;

/**
 * 一条推送消息，收到时存入手机的消息库（MessageSqlLiteDataBase）。date is local time text;
 * readFlag tells whether the user has read it.
 * JSON: none (kept in the phone's message database)
 */
public class ChatMsgEntity {
	private String text;// 消息内容
	private String date;// 收到时间
	private String toUser;// 接收用户
	private String messageType;// 消息类型
	private boolean readFlag;// 是否已读

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public boolean getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}
}
