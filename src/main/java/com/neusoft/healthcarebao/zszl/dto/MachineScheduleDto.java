/*
 * Turns one equipment schedule slot from JSON into display texts only. The raw date and noon code
 * are not kept; getJsonValue stores just the texts made from them and the id. parse and parseList
 * pass this class to the inherited parsers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.NoonCodeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备（检查）排班的一个时段。dateText and weekText are made from date (epoch millis), and
 * noonCodeText from noonCode.
 * JSON: id, date, noonCode
 */
public class MachineScheduleDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	private String dateText;
	private String weekText;
	private String noonCodeText;// 午别

	public String getDateText() {
		return dateText;
	}

	public String getWeekText() {
		return weekText;
	}

	public String getNoonCodeText() {
		return noonCodeText;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("id")) {
			setId(json.getString("id"));
		}
		if (json.has("date")) {
			// optLong yields 0 when the value is not a number, and both texts are then made from
			// 0.
			long date = json.optLong("date");
			dateText = DateTimeUtil.getDateText(date);
			weekText = DateTimeUtil.getWeekText(date);
		}
		if (json.has("noonCode")) {
			noonCodeText = NoonCodeUtil.getText(json.getString("noonCode"));
		}
	}

	public static MachineScheduleDto parse(String jsonString) {
		return parse(jsonString, MachineScheduleDto.class);
	}

	public static List<MachineScheduleDto> parseList(String jsonString) {
		return parseList(jsonString, MachineScheduleDto.class);
	}
}
