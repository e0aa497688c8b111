/*
 * Maps one device-booking JSON object onto a record: id and name go to the base class setters, the
 * date millis become display text, and the remaining keys are copied as strings. Callers use parse
 * for a single object and parseList for an array.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;
import com.neusoft.healthcarebao.util.DateTimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条设备（检查）预约记录；name is the check's name. dateText is made from date (epoch millis);
 * time is the time text shown after it. validFlag "1" booked, "0" cancelled.
 * JSON: id, name, date, time, validFlag, deptName, patientVisitNo
 */
public class SbHistoryDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	private String dateText;
	private String time;
	private String validFlag;// 1：已预约，0：已取消
	private String deptName;
	private String patientVisitNo;// 就诊号

	public String getDateText() {
		return dateText;
	}

	public String getTime() {
		return time;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getPatientVisitNo() {
		return patientVisitNo;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		// Base parsing runs first, and the keys below are then applied on top of it.
		super.getJsonValue(json);
		if (json.has("id")) {
			setId(json.getString("id"));
		}
		if (json.has("name")) {
			setName(json.getString("name"));
		}
		if (json.has("date")) {
			// optLong yields 0 when date is present but not numeric, so such a value still
			// produces a date text (from epoch 0) rather than failing; the time of day comes
			// separately from time.
			dateText = DateTimeUtil.getDateText(json.optLong("date"));
		}
		if (json.has("time")) {
			time = json.getString("time");
		}
		if (json.has("validFlag")) {
			validFlag = json.getString("validFlag");
		}
		if (json.has("deptName")) {
			deptName = json.getString("deptName");
		}
		if (json.has("patientVisitNo")) {
			patientVisitNo = json.getString("patientVisitNo");
		}
	}

	public static SbHistoryDto parse(String jsonString) {
		return parse(jsonString, SbHistoryDto.class);
	}

	public static List<SbHistoryDto> parseList(String jsonString) {
		return parseList(jsonString, SbHistoryDto.class);
	}
}
