package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

/**
 * 云门诊聊天列表的一条消息。msgShowType is the poster ("1" doctor, "3" system, else patient);
 * exchangType the message type ("02" image, "03" voice, else text). For images and voices text
 * holds the address, and time is the voice length text such as 5".
 * JSON: none (screen state, made from CloudClinicChatDto)
 */
public class ChatMsgEntity {
	private String date;// 发送时间
	private String text;// 内容
	private String msgShowType;
	private String name;// 发送人
	private String url;// 头像地址
	private String exchangType;
	private String voicePlayTime;// 语音秒数
	private String time;// 语音时长显示

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getMsgShowType() {
		return msgShowType;
	}

	public void setMsgShowType(String msgShowType) {
		this.msgShowType = msgShowType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExchangType() {
		return exchangType;
	}

	public void setExchangType(String exchangType) {
		this.exchangType = exchangType;
	}

	public void setVoicePlayTime(String voicePlayTime) {
		this.voicePlayTime = voicePlayTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
