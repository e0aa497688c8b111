/*
 * Reads an ad's title and picture from one JSON object, setting each field only when its key is
 * present, so an absent key leaves it null; parse and parseList hand the work to the generic
 * BaseDto readers.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告：标题和图片（图片为 drawable 名称或网址）。
 * JSON: title, pictureUrl
 */
public class AdDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String title;
	private String pictureUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("title")) {
			// A JSONException here propagates to BaseDto.parse, which returns null for the whole
			// ad.
			setTitle(json.getString("title"));
		}
		if (json.has("pictureUrl")) {
			setPictureUrl(json.getString("pictureUrl"));
		}
	}

	public static AdDto parse(String jsonString) {
		return parse(jsonString, AdDto.class);
	}

	public static List<AdDto> parseList(String jsonString) {
		return parseList(jsonString, AdDto.class);
	}
}
