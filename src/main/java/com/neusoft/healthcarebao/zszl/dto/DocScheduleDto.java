/*
 * Holds one doctor schedule slot and fills itself from a JSON object. getJsonValue runs the base
 * class's parsing first, then copies each key that is present into a field. Along the way it turns
 * the numeric "date" into date and weekday text with DateTimeUtil, and "noonCode" into text with
 * NoonCodeUtil. Absent keys leave their fields as they were. parse and parseList hand the string
 * to the base class's generic parsers with this class as the target type.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.NoonCodeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocScheduleDto extends DtoBase {

	/**
	 * The overridden getId and setId use this field, so any base-class call to them lands here
	 * too.
	 */
	private String id;
	/**
	 * Raw number from the "date" key; dateShow and weekShow hold text derived from it.
	 */
	private long date;
	/**
	 * Not filled by getJsonValue; only setWeek writes it.
	 */
	private String week;
	private String dateShow;
	private String weekShow;
	private String timeRange;
	private String regLevelName;
	private String regRemainder;
	private String stopFlag;
	private String clinicRoom;
	
	private String regFee;
	
	//上午下午标记
	private String noonCode;
	private String noonText;
	
	
	public String getStopFlag() {
		return stopFlag;
	}
	public void setStopFlag(String stopFlag) {
		this.stopFlag = stopFlag;
	}
	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getRegRemainder() {
		return regRemainder;
	}
	public void setRegRemainder(String regRemainder) {
		this.regRemainder = regRemainder;
	}
	public String getDateShow() {
		return dateShow;
	}
	public void setDateShow(String dateShow) {
		this.dateShow = dateShow;
	}
	public String getWeekShow() {
		return weekShow;
	}
	public void setWeekShow(String weekShow) {
		this.weekShow = weekShow;
	}
	public String getRegLevelName() {
		return regLevelName;
	}
	public void setRegLevelName(String regLevelName) {
		this.regLevelName = regLevelName;
	}
	public String getRegFee() {
		return regFee;
	}
	public void setRegFee(String regFee) {
		this.regFee = regFee;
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
		// The value goes through Long.parseLong, so a non-numeric string such as "abc" throws
		// NumberFormatException and the keys after it are not read.
		if (json.has("date")) {
			String dateLong = json.getString("date").toString();
			setDate(Long.parseLong(dateLong));
			String dateShow = DateTimeUtil.getDateText(Long.parseLong(dateLong));
			String weekShow = DateTimeUtil.getWeekText(Long.parseLong(dateLong));
			setWeekShow(weekShow);
			setDateShow(dateShow);
		}
		// Runs after the "date" block, so when both keys exist the raw regDate string replaces the
		// derived text in both dateShow and weekShow, while the numeric date stays.
		if (json.has("regDate")) {
			String dateLong = json.getString("regDate").toString();
			setWeekShow(dateLong);
			setDateShow(dateLong);
		}
		if (json.has("regPointId")) {
			setId(json.getString("regPointId").toString());
		}
		if (json.has("regRemainder")) {
			setRegRemainder(json.getString("regRemainder").toString());
		}
		if (json.has("regFee")) {
			setRegFee(json.getString("regFee").toString());
		}
		if (json.has("stopFlag")) {
			setStopFlag(json.getString("stopFlag").toString());
		}
		if (json.has("timeRange")) {
			setTimeRange(json.getString("timeRange").toString());
		}
		if (json.has("regLevel")) {
			setRegLevelName(json.getString("regLevel").toString());
		}
		// Checked after regPointId, so a JSON object with both keys ends with the "id" value as
		// the id.
		if (json.has("id")) {
			setId(json.getString("id").toString());
		}
		//上午下午标记
		if (json.has("noonCode")) {
			// The text is looked up from the same code, so noonCode and noonText stay in step when
			// set this way.
			setNoonCode(json.getString("noonCode").toString());
			setNoonText(NoonCodeUtil.getText(json.getString("noonCode").toString()));
		}
		
		
	}
	
	public static DocScheduleDto parse(String jsonString){
		return parse(jsonString, DocScheduleDto.class);
	}


	public static List<DocScheduleDto> parseList(String jsonString){
		return parseList(jsonString, DocScheduleDto.class);
	}
	public String getClinicRoom() {
		return clinicRoom;
	}
	public void setClinicRoom(String clinicRoom) {
		this.clinicRoom = clinicRoom;
	}
	public String getNoonCode() {
		return noonCode;
	}
	public void setNoonCode(String noonCode) {
		this.noonCode = noonCode;
	}
	public String getNoonText() {
		return noonText;
	}
	public void setNoonText(String noonText) {
		this.noonText = noonText;
	}
	

}
