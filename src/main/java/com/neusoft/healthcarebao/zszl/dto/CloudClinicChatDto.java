/*
 * Holds one chat message with its id, poster type, message type, content, post time and voice play
 * time. It offers two ways to read from JSON. getJsonValue fills an existing instance, first
 * running the base class reader and then copying only the keys that are present. getJsonValue1
 * builds a whole list from a reply shaped as data.items[]. In that path every field is mandatory.
 * parse and parseList hand the string and this class to the base class's generic helpers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudClinicChatDto extends BaseDto {

	private String id;
	private String posterType;
	private String messageType;
	private String content;
	private long postTime;
	static ArrayList array = new ArrayList();
	private String voicePlayTime;

	public String getVoicePlayTime() {
		return voicePlayTime;
	}

	public void setVoicePlayTime(String voicePlayTime) {
		this.voicePlayTime = voicePlayTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPosterType() {
		return posterType;
	}

	public void setPosterType(String posterType) {
		this.posterType = posterType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public long getPostTime() {
		return postTime;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	/**
	 * Keys that are absent leave their fields untouched. voicePlayTime is not read on this path;
	 * only getJsonValue1 fills it.
	 */
	public void getJsonValue(JSONObject json) throws JSONException {

		// Lets the base class fill its shared fields before the chat-specific keys are copied.
		super.getJsonValue(json);

		if (json.has("id")) {
			setId(json.getString("id").toString());
		}

		if (json.has("posterType")) {
			setPosterType(json.getString("posterType").toString());
		}

		if (json.has("messageType")) {
			setMessageType(json.getString("messageType").toString());
		}
		
		if (json.has("content")) {
			setContent(json.getString("content").toString());
		}
		
		if (json.has("postTime")) {
			// org.json's getLong accepts either a number or a numeric string here.
			setPostTime(json.getLong("postTime"));
		}
	}

	/**
	 * Expects {"data":{"items":[...]}}. A missing key on any item throws JSONException and the
	 * whole list is lost. An empty items array returns an empty list.
	 */
	public static ArrayList<CloudClinicChatDto> getJsonValue1(JSONObject json) throws JSONException {
		// This local list shadows the static field of the same name, which is not touched here.
		ArrayList<CloudClinicChatDto> array = new ArrayList<>();
		JSONObject data = json.getJSONObject("data");
		JSONArray jsonObjs = data.getJSONArray("items");
		for (int i = 0; i < jsonObjs.length(); i++) {
			CloudClinicChatDto dto = new CloudClinicChatDto();
			// The cast assumes each array element is an object; any other element type throws
			// ClassCastException.
			JSONObject jsonObj = (JSONObject) jsonObjs.get(i);
			String id = jsonObj.getString("id");
			String content = jsonObj.getString("content");
			String messageType = jsonObj.getString("messageType");
			String posterType = jsonObj.getString("posterType");
			long postTime = jsonObj.getLong("postTime");
			String voicePlayTime = jsonObj.getString("voicePlayTime");

			dto.setContent(content);
			dto.setId(id);
			dto.setMessageType(messageType);
			dto.setPosterType(posterType);
			dto.setPostTime(postTime);
			dto.setVoicePlayTime(voicePlayTime);
			array.add(dto);
		}
		return array;
	}

	public static CloudClinicChatDto parse(String jsonString) {
		return parse(jsonString, CloudClinicChatDto.class);
	}

	public static List<CloudClinicChatDto> parseList(String jsonString) {
		return parseList(jsonString, CloudClinicChatDto.class);
	}
}
