/*
 * One examination or lab report entry built from JSON. getJsonValue first lets the base class
 * parse, then strips every space from each string it reads. It turns "checkDate" into a long and
 * derives full, year and month-day display texts from it with DateTimeUtil. A missing "state" gets
 * a default, while other missing keys leave their fields unchanged. parse and parseList delegate
 * to the base class's generic parsers with this class as target.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;
import com.neusoft.healthcarebao.util.DateTimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PacsLisReportDto extends BaseDto {

	private long checkDate;
	private String checkDateText;
	/**
	 * Not filled by getJsonValue; only setCheckDateTime writes it, while checkDateText holds the
	 * derived text.
	 */
	private String checkDateTime;
	private String checkId;
	private String checkName;
	private String checkType;
	private String reportDetailUrl;
	private String state;
	private String deptName;
	
	/**
	 * Both derived from checkDate in getJsonValue and not read back by this class.
	 */
	private String checkDateYearText;
	private String checkDateMonthDayText;
	

	

	public String getCheckDateTime() {
		return checkDateTime;
	}



	public void setCheckDateTime(String checkDateTime) {
		this.checkDateTime = checkDateTime;
	}



	public long getCheckDate() {
		return checkDate;
	}



	public void setCheckDate(long checkDate) {
		this.checkDate = checkDate;
	}



	public String getCheckId() {
		return checkId;
	}



	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}



	public String getCheckName() {
		return checkName;
	}



	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}



	public String getCheckType() {
		return checkType;
	}



	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}



	public String getReportDetailUrl() {
		return reportDetailUrl;
	}



	public void setReportDetailUrl(String reportDetailUrl) {
		this.reportDetailUrl = reportDetailUrl;
	}



	public String getState() {
		return state;
	}



	public void setState(String state) {
		this.state = state;
	}

	public String getCheckDateText() {
		return checkDateText;
	}

	public void setCheckDateText(String checkDateText) {
		this.checkDateText = checkDateText;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getCheckDateYearText() {
		return checkDateYearText;
	}

	public void setCheckDateYearText(String checkDateYearText) {
		this.checkDateYearText = checkDateYearText;
	}

	public String getCheckDateMonthDayText() {
		return checkDateMonthDayText;
	}

	public void setCheckDateMonthDayText(String checkDateMonthDayText) {
		this.checkDateMonthDayText = checkDateMonthDayText;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("checkDate")) {
			// Spaces go before parsing, so "1 600" becomes 1600; any other non-digit still makes
			// Long.parseLong throw NumberFormatException, which ends the method before the later
			// keys.
			long checkDate = Long.parseLong(json.getString("checkDate").replace(" ", ""));
			setCheckDate(checkDate);
			String checkDateText = DateTimeUtil.getDateTimeText(checkDate);
			setCheckDateText(checkDateText);
			
			String checkMonthDayText = DateTimeUtil.getMonthDayText(checkDate);
			setCheckDateMonthDayText(checkMonthDayText);
			String checkDateYearText = DateTimeUtil.getYearText(checkDate);
			setCheckDateYearText(checkDateYearText);
		}
		if (json.has("checkId")) {
			setCheckId(json.getString("checkId").replace(" ", ""));
		}
		if (json.has("name")) {
			// The JSON key is "name" but the value lands in checkName; inner spaces are removed
			// too, so "Blood test" is stored as "Bloodtest".
			setCheckName(json.getString("name").replace(" ", ""));
		}
		if (json.has("checkType")) {
			setCheckType(json.getString("checkType").replace(" ", ""));
		}
		if (json.has("reportDetailUrl")) {
			// Spaces are stripped from the address as well, so an address containing literal
			// spaces loses them.
			setReportDetailUrl(json.getString("reportDetailUrl").replace(" ", ""));
		}
		// The default applies only when the key is missing; a present but empty state stays empty.
		if (json.has("state")) {
			setState(json.getString("state").replace(" ", ""));
		}else{
			//没有状态时默认已完成
			setState("已完成");
		}
		if (json.has("deptName")) {
			setDeptName(json.getString("deptName").replace(" ", ""));
		}
	}
	
	public static PacsLisReportDto parse(String jsonString){
		return parse(jsonString, PacsLisReportDto.class);
	}


	public static List<PacsLisReportDto> parseList(String jsonString){
		return parseList(jsonString, PacsLisReportDto.class);
	}
	
	

}
