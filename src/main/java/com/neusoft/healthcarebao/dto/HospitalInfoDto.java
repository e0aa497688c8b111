/*
 * Holds one hospital read from JSON. The base class reads its keys, then each of the four hospital
 * keys that is present is copied as a string, and absent keys leave the field null on a new
 * object. parse and parseList pass this class to the inherited readers.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院：HIS 医院编号、名称、地址和图片（drawable 名称）。键 HisHospitalId、HospitalName 与 RegPayDto 一致。
 * JSON: HisHospitalId, HospitalName, address, picture
 */
public class HospitalInfoDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String hisHospitalId;
	private String hospitalName;
	private String address;
	private String picture;

	public String getHisHospitalId() {
		return hisHospitalId;
	}

	public void setHisHospitalId(String hisHospitalId) {
		this.hisHospitalId = hisHospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	/**
	 * Lookups are case-sensitive: "HisHospitalId" and "HospitalName" start with a capital, while
	 * "address" and "picture" do not. The picture is kept only as a name, and nothing here
	 * resolves it to a resource.
	 */
	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("HisHospitalId")) {
			setHisHospitalId(json.getString("HisHospitalId"));
		}
		if (json.has("HospitalName")) {
			setHospitalName(json.getString("HospitalName"));
		}
		if (json.has("address")) {
			setAddress(json.getString("address"));
		}
		if (json.has("picture")) {
			setPicture(json.getString("picture"));
		}
	}

	public static HospitalInfoDto parse(String jsonString) {
		return parse(jsonString, HospitalInfoDto.class);
	}

	public static List<HospitalInfoDto> parseList(String jsonString) {
		return parseList(jsonString, HospitalInfoDto.class);
	}
}
