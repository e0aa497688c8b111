/*
 * Maps one clinic waiting-queue JSON object onto a read-only record. Every key except seeDateTime
 * is copied as a string when present. seeDateTime (epoch millis) is kept only as formatted date
 * text. The class has no setters, so getJsonValue is the only place in this class where these
 * fields change. A key missing from the JSON leaves its field at its prior value, which is null on
 * a new object.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;
import com.neusoft.healthcarebao.util.DateTimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 候诊排队信息的一条。seeDateTimeText is the date text of seeDateTime (epoch millis); the screen
 * shows visitTime after it.
 * JSON: clinicRoomName, deptName, docName, patientName, patientNumber, seeDateTime, visitTime, sequenceNumber, queueNum
 */
public class WaitingInfoDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String clinicRoomName;// 诊室
	private String deptName;
	private String docName;
	private String patientName;
	private String patientNumber;// 患者的排队号
	private String seeDateTimeText;// 看诊日期
	private String visitTime;// 看诊时间
	/**
	 * The current call number and the queue count are both kept as text, so comparing
	 * sequenceNumber with patientNumber, or doing arithmetic on queueNum, means the caller must
	 * parse them first.
	 */
	private String sequenceNumber;// 当前叫号
	private String queueNum;// 排队人数

	public String getClinicRoomName() {
		return clinicRoomName;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getDocName() {
		return docName;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getPatientNumber() {
		return patientNumber;
	}

	public String getSeeDateTimeText() {
		return seeDateTimeText;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public String getSequenceNumber() {
		return sequenceNumber;
	}

	public String getQueueNum() {
		return queueNum;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		// Base fields are parsed before the ones below.
		super.getJsonValue(json);
		if (json.has("clinicRoomName")) {
			clinicRoomName = json.getString("clinicRoomName");
		}
		if (json.has("deptName")) {
			deptName = json.getString("deptName");
		}
		if (json.has("docName")) {
			docName = json.getString("docName");
		}
		if (json.has("patientName")) {
			patientName = json.getString("patientName");
		}
		if (json.has("patientNumber")) {
			patientNumber = json.getString("patientNumber");
		}
		if (json.has("seeDateTime")) {
			// Only the date text is stored, not the raw millis; a non-numeric value becomes 0
			// through optLong and is still formatted.
			seeDateTimeText = DateTimeUtil.getDateText(json.optLong("seeDateTime"));
		}
		if (json.has("visitTime")) {
			visitTime = json.getString("visitTime");
		}
		if (json.has("sequenceNumber")) {
			sequenceNumber = json.getString("sequenceNumber");
		}
		if (json.has("queueNum")) {
			queueNum = json.getString("queueNum");
		}
	}

	public static WaitingInfoDto parse(String jsonString) {
		return parse(jsonString, WaitingInfoDto.class);
	}

	public static List<WaitingInfoDto> parseList(String jsonString) {
		return parseList(jsonString, WaitingInfoDto.class);
	}
}
