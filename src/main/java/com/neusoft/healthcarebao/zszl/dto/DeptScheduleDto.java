package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云门诊科室排班的一天。The keys are capitalised, as in the sample answer that
 * CloudClinicService.queryDeptSchedule parses; a date that is no number counts as 0.
 * JSON: Date, Week, RegRemainder
 */
public class DeptScheduleDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private long date;
	private String week;
	private String regRemainder;// 剩余号数

	public long getDate() {
		return date;
	}

	public String getWeek() {
		return week;
	}

	public String getRegRemainder() {
		return regRemainder;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("Date")) {
			date = json.optLong("Date");
		}
		if (json.has("Week")) {
			week = json.getString("Week");
		}
		if (json.has("RegRemainder")) {
			regRemainder = json.getString("RegRemainder");
		}
	}

	public static DeptScheduleDto parse(String jsonString) {
		return parse(jsonString, DeptScheduleDto.class);
	}

	public static List<DeptScheduleDto> parseList(String jsonString) {
		return parseList(jsonString, DeptScheduleDto.class);
	}
}
