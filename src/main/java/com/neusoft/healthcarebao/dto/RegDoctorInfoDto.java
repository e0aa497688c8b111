/*
 * Holds a doctor's registration details for confirming a booking. The base reader runs first, then
 * each present key is copied as text into a field whose name often differs from its key. Nothing
 * is computed here: fees and total are stored as sent, so payTotalCost need not equal the sum of
 * the other fees. parse reads one object and parseList2 reads an array, both through the inherited
 * generic readers.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认预约时医生的挂号信息：诊室、挂号级别和各项费用（文本，单位元）。
 * 键与 RegPayDto 读的同名信息一致（RoomId、OtherFee 等）。
 * JSON: RoomId, RoomName, ReglevlCode, ReglevlName, RegisterFee, DiagnoseFee, InspectFee, OtherFee, payTotalCost
 */
public class RegDoctorInfoDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled from the key "RoomId", not from a "RoomCode" key.
	 */
	private String roomCode;
	private String roomName;
	/**
	 * Filled from "ReglevlCode", spelled as the server sends it; "ReglevlName" fills regLevelName.
	 */
	private String regLevelCode;
	private String regLevelName;
	/** 挂号费 */
	private String registfee;
	/** 诊疗费 */
	private String diagnoseFee;
	/** 检查费 */
	private String inspectFee;
	/** VIP 服务费 */
	private String vipServiceFee;
	/** 应付总额 */
	private String payTotalCost;

	public String getRoomCode() {
		return roomCode;
	}

	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRegLevelCode() {
		return regLevelCode;
	}

	public void setRegLevelCode(String regLevelCode) {
		this.regLevelCode = regLevelCode;
	}

	public String getRegLevelName() {
		return regLevelName;
	}

	public void setRegLevelName(String regLevelName) {
		this.regLevelName = regLevelName;
	}

	public String getRegistfee() {
		return registfee;
	}

	public void setRegistfee(String registfee) {
		this.registfee = registfee;
	}

	public String getDiagnoseFee() {
		return diagnoseFee;
	}

	public void setDiagnoseFee(String diagnoseFee) {
		this.diagnoseFee = diagnoseFee;
	}

	public String getInspectFee() {
		return inspectFee;
	}

	public void setInspectFee(String inspectFee) {
		this.inspectFee = inspectFee;
	}

	public String getVipServiceFee() {
		return vipServiceFee;
	}

	public void setVipServiceFee(String vipServiceFee) {
		this.vipServiceFee = vipServiceFee;
	}

	public String getPayTotalCost() {
		return payTotalCost;
	}

	public void setPayTotalCost(String payTotalCost) {
		this.payTotalCost = payTotalCost;
	}

	/**
	 * These key-to-field pairs differ: RoomId to roomCode, ReglevlCode and ReglevlName to
	 * regLevelCode and regLevelName, RegisterFee to registfee, and OtherFee to vipServiceFee.
	 * Renaming a field does not change the key it reads.
	 */
	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("RoomId")) {
			setRoomCode(json.getString("RoomId"));
		}
		if (json.has("RoomName")) {
			setRoomName(json.getString("RoomName"));
		}
		if (json.has("ReglevlCode")) {
			setRegLevelCode(json.getString("ReglevlCode"));
		}
		if (json.has("ReglevlName")) {
			setRegLevelName(json.getString("ReglevlName"));
		}
		if (json.has("RegisterFee")) {
			setRegistfee(json.getString("RegisterFee"));
		}
		if (json.has("DiagnoseFee")) {
			setDiagnoseFee(json.getString("DiagnoseFee"));
		}
		if (json.has("InspectFee")) {
			setInspectFee(json.getString("InspectFee"));
		}
		if (json.has("OtherFee")) {
			setVipServiceFee(json.getString("OtherFee"));
		}
		if (json.has("payTotalCost")) {
			setPayTotalCost(json.getString("payTotalCost"));
		}
	}

	public static RegDoctorInfoDto parse(String jsonString) {
		return parse(jsonString, RegDoctorInfoDto.class);
	}

	/**
	 * Reads the JSON array that the data of a result holds (one entry per doctor).
	 */
	public static List<RegDoctorInfoDto> parseList2(String jsonString) {
		// Same as the inherited parseList called with this class; the class declares no
		// one-argument parseList, so this is its list entry point.
		return parseList(jsonString, RegDoctorInfoDto.class);
	}
}
