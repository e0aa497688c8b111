/*
 * Reads one saved doctor's id and hospital id from a JSON object, each only when its key exists,
 * and builds one or a list through the BaseDto readers.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户收藏的一位专家：专家 id 和所在医院 id（键与 RegPayDto 的 DoctorId、HospitalId 一致）。
 * JSON: DoctorId, HospitalId
 */
public class DoctorCollectionDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String doctorId;
	private String hospitalId;

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// Keys are capitalized and matched exactly, so a lowercase "doctorId" key leaves the field
		// null.
		if (json.has("DoctorId")) {
			setDoctorId(json.getString("DoctorId"));
		}
		// Read independently, so an entry can come back with a doctor id and a null hospital id.
		if (json.has("HospitalId")) {
			setHospitalId(json.getString("HospitalId"));
		}
	}

	public static DoctorCollectionDto parse(String jsonString) {
		return parse(jsonString, DoctorCollectionDto.class);
	}

	public static List<DoctorCollectionDto> parseList(String jsonString) {
		return parseList(jsonString, DoctorCollectionDto.class);
	}
}
