/*
 * Holds one day of a department's register schedule. getJsonValue stores the raw date and derives
 * dateShow and weekShow from it, and it copies the other keys that are present. regLevelName and
 * timeRange are never read from JSON and are set only through their setters. parse and parseList
 * pass this class to the inherited parsers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;
import com.neusoft.healthcarebao.util.DateTimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室排班（某日的号源概况）。Read from the department schedule list, and also used as the
 * selected schedule of RegisterSelectedDto and CloudClinicSelectedDto, whose screens set
 * regLevelName and timeRange themselves. dateShow and weekShow are made from date (epoch millis).
 * JSON: date, week, regFee, regRemainder, is4Online, clinickRoom
 */
public class RegDeptScheduleDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a long as well as in text, unlike the other schedule classes, so screens can read it
	 * back with getDate.
	 */
	private long date;
	private String dateShow;
	/**
	 * Copied as sent in the "week" key; it is separate from weekShow, which is derived from date.
	 */
	private String week;
	private String weekShow;
	private String regFee;// 挂号费
	/**
	 * regRemainder and is4Online have no setters, so they only get a value from JSON.
	 */
	private String regRemainder;// 剩余号数
	private String is4Online;// 是否可网上挂号 0：不可以；1：可以
	private String clinickRoom;// 诊室
	private String regLevelName;// 号别
	private String timeRange;// 时间段

	public long getDate() {
		return date;
	}

	/**
	 * Setting the date by hand does not update dateShow or weekShow, so those need their own
	 * setters.
	 */
	public void setDate(long date) {
		this.date = date;
	}

	public String getDateShow() {
		return dateShow;
	}

	public void setDateShow(String dateShow) {
		this.dateShow = dateShow;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getWeekShow() {
		return weekShow;
	}

	public void setWeekShow(String weekShow) {
		this.weekShow = weekShow;
	}

	public String getRegFee() {
		return regFee;
	}

	public void setRegFee(String regFee) {
		this.regFee = regFee;
	}

	public String getRegRemainder() {
		return regRemainder;
	}

	public String getIs4Online() {
		return is4Online;
	}

	public String getClinickRoom() {
		return clinickRoom;
	}

	public void setClinickRoom(String clinickRoom) {
		this.clinickRoom = clinickRoom;
	}

	public String getRegLevelName() {
		return regLevelName;
	}

	public void setRegLevelName(String regLevelName) {
		this.regLevelName = regLevelName;
	}

	public String getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// 日期为毫秒数，显示用的日期和星期由它得出
		if (json.has("date")) {
			// optLong gives 0 for a value that is not a number, and both texts are then built from
			// 0.
			setDate(json.optLong("date"));
			setDateShow(DateTimeUtil.getDateText(date));
			setWeekShow(DateTimeUtil.getWeekText(date));
		}
		if (json.has("week")) {
			setWeek(json.getString("week"));
		}
		if (json.has("regFee")) {
			setRegFee(json.getString("regFee"));
		}
		if (json.has("regRemainder")) {
			regRemainder = json.getString("regRemainder");
		}
		if (json.has("is4Online")) {
			is4Online = json.getString("is4Online");
		}
		if (json.has("clinickRoom")) {
			setClinickRoom(json.getString("clinickRoom"));
		}
	}

	public static RegDeptScheduleDto parse(String jsonString) {
		return parse(jsonString, RegDeptScheduleDto.class);
	}

	public static List<RegDeptScheduleDto> parseList(String jsonString) {
		return parseList(jsonString, RegDeptScheduleDto.class);
	}
}
