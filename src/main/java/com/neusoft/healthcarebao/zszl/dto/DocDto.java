/*
 * Holds a doctor as returned by listing or scheduling replies. The fields are department, image,
 * rank, specialty, schedule hint, remaining registrations and an online flag. Name and id are set
 * through setters that DocDto inherits from DtoBase. getJsonValue runs the base reader first, then
 * copies each key that is present. It accepts either of two key spellings for name and for id.
 * parse and parseList pass this class to the base class's generic parsers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocDto extends DtoBase {

	private String DeptId;
	private String DeptName;
	private String ImageUrl;
	private String RankName;
	private String Specialty;
	private String scheduleHint;
	private String regRemainder;
	private String is4Online;

	public String getIs4Online() {
		return is4Online;
	}

	public void setIs4Online(String is4Online) {
		this.is4Online = is4Online;
	}

	public String getScheduleHint() {
		return scheduleHint;
	}

	public void setScheduleHint(String scheduleHint) {
		this.scheduleHint = scheduleHint;
	}

	public String getRegRemainder() {
		return regRemainder;
	}

	public void setRegRemainder(String regRemainder) {
		this.regRemainder = regRemainder;
	}

	public String getDeptId() {
		return DeptId;
	}

	public void setDeptId(String deptId) {
		DeptId = deptId;
	}

	public String getDeptName() {
		return DeptName;
	}

	public void setDeptName(String deptName) {
		DeptName = deptName;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getRankName() {
		return RankName;
	}

	public void setRankName(String rankName) {
		RankName = rankName;
	}

	public String getSpecialty() {
		return Specialty;
	}

	public void setSpecialty(String specialty) {
		Specialty = specialty;
	}

	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);

		if (json.has("deptId")) {
			setDeptId(json.getString("deptId").toString());
		}

		if (json.has("deptName")) {
			setDeptName(json.getString("deptName").toString());
		}
		if (json.has("imageUrl")) {
			setImageUrl(json.getString("imageUrl").toString());
		}

		// The rank name comes from the JSON key regLevel, not from a key called rankName.
		if (json.has("regLevel")) {
			setRankName(json.getString("regLevel").toString());
		}

		if (json.has("specialty")) {
			// Specialty is trimmed, so surrounding whitespace in the reply is dropped; the other
			// fields keep their raw text.
			setSpecialty(json.getString("specialty").toString().trim());
		}

		if (json.has("scheduleHint")) {
			setScheduleHint(json.getString("scheduleHint").toString());
		}
		if (json.has("name")) {
			setName(json.getString("name").toString());
		}
		// doctorName is used only when name is absent. With both present, for example name "A" and
		// doctorName "B", the name stays "A".
		if (!json.has("name") && json.has("doctorName")) {
			setName(json.getString("doctorName").toString());
		}
		if (json.has("is4Online")) {
			setIs4Online(json.getString("is4Online").toString());
		}
		if (json.has("id")) {
			setId(json.getString("id").toString());
		}
		// doctorId is a fallback that applies only when there is no id key, which mirrors the name
		// and doctorName rule above.
		if (!json.has("id") && json.has("doctorId")) {
			setId(json.getString("doctorId").toString());
		}
		if (json.has("regRemainder")) {
			setRegRemainder(json.getString("regRemainder").toString());
		}
	}

	public static DocDto parse(String jsonString) {
		return parse(jsonString, DocDto.class);
	}

	public static List<DocDto> parseList(String jsonString) {
		return parseList(jsonString, DocDto.class);
	}
}
