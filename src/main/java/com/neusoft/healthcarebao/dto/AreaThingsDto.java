/*
 * Reads one nearby-place item from JSON: the inherited DtoBase reading fills Id and Name first,
 * then the string fields are set only when their keys exist and the two numbers fall back to their
 * current values. It works through BaseDto's generic parse and parseList.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边场所（小吃、景点等）里的一件商品：名称、图片、介绍、价格和评分，
 * areaInfoId 是所属场所（HospitalAreainfoDto）的 id。
 * JSON: Id, areaInfoId, itemName, imgUrl, introduce, introduce2, price, grade
 */
public class AreaThingsDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	/** 所属场所的 id */
	private String areaInfoId;
	private String itemName;
	private String imgUrl;
	/** 详细介绍 */
	private String introduce;
	/** 列表里显示的简短介绍 */
	private String introduce2;
	/** 价格（元/份） */
	private float price;
	/** 评分 */
	private float grade;

	public String getAreaInfoId() {
		return areaInfoId;
	}

	public void setAreaInfoId(String areaInfoId) {
		this.areaInfoId = areaInfoId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getIntroduce2() {
		return introduce2;
	}

	public void setIntroduce2(String introduce2) {
		this.introduce2 = introduce2;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		// Fills Id and Name; without this call those keys would stay unread.
		super.getJsonValue(json);
		if (json.has("areaInfoId")) {
			setAreaInfoId(json.getString("areaInfoId"));
		}
		if (json.has("itemName")) {
			setItemName(json.getString("itemName"));
		}
		if (json.has("imgUrl")) {
			setImgUrl(json.getString("imgUrl"));
		}
		if (json.has("introduce")) {
			setIntroduce(json.getString("introduce"));
		}
		if (json.has("introduce2")) {
			setIntroduce2(json.getString("introduce2"));
		}
		// optDouble returns the fallback, the current price, when the key is absent or not
		// numeric, so a fresh object keeps 0; text like "12.5" is converted, then narrowed to the
		// nearest float.
		setPrice((float) json.optDouble("price", price));
		// Same fallback as price: a missing or unreadable grade keeps its current value.
		setGrade((float) json.optDouble("grade", grade));
	}

	public static AreaThingsDto parse(String jsonString) {
		return parse(jsonString, AreaThingsDto.class);
	}

	public static List<AreaThingsDto> parseList(String jsonString) {
		return parseList(jsonString, AreaThingsDto.class);
	}
}
