/*
 * Holds one place near a hospital, read from a JSON object. The base class reads its own keys
 * first, then getJsonValue copies each place key it finds onto a field, so a key that is missing
 * leaves that field as it was. Grade and distance use fallback reads instead of a presence check,
 * and parse and parseList pass this class to the inherited generic readers.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院周边的一个场所（饭店、景点等）：名称、图片、评分、电话、地址、介绍和距离。
 * JSON: Id, areaName, imgUrl, grade, phone, address, distance, predistance, introduce
 */
public class HospitalAreainfoDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	private String areaName;
	private String imgUrl;
	/** 评分，0 到 5 */
	private float grade;
	private String phone;
	private String address;
	/** 距离（米） */
	private int distance;
	/** 距离的显示前缀，由 CommonUtil.getDistance 使用 */
	private String predistance;
	private String introduce;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getPredistance() {
		return predistance;
	}

	public void setPredistance(String predistance) {
		this.predistance = predistance;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	/**
	 * String keys are taken only when present, so reading a second object into the same instance
	 * keeps any values the second object lacks.
	 */
	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("areaName")) {
			setAreaName(json.getString("areaName"));
		}
		if (json.has("imgUrl")) {
			setImgUrl(json.getString("imgUrl"));
		}
		// The current grade is the fallback, so a missing or non-numeric grade keeps the old
		// value, which is 0 on a new object; the double is then narrowed to float.
		setGrade((float) json.optDouble("grade", grade));
		if (json.has("phone")) {
			setPhone(json.getString("phone"));
		}
		if (json.has("address")) {
			setAddress(json.getString("address"));
		}
		// Same fallback for distance; a fractional value is cut to an int, e.g. 350.8 becomes 350
		// metres.
		setDistance(json.optInt("distance", distance));
		if (json.has("predistance")) {
			setPredistance(json.getString("predistance"));
		}
		if (json.has("introduce")) {
			setIntroduce(json.getString("introduce"));
		}
	}

	/**
	 * Passes this class to the inherited generic reader so the result is built as a
	 * HospitalAreainfoDto.
	 */
	public static HospitalAreainfoDto parse(String jsonString) {
		return parse(jsonString, HospitalAreainfoDto.class);
	}

	public static List<HospitalAreainfoDto> parseList(String jsonString) {
		return parseList(jsonString, HospitalAreainfoDto.class);
	}
}
