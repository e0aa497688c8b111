/*
 * Parses one hospital card from JSON after the base class's getJsonValue runs, keeping all three
 * values as text; parse and parseList pass this class to the inherited generic parse methods.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按就诊人信息查到的一张医院卡。lastRegDate is the last visit as epoch millis in text ("0" when
 * none); isVirtualCard is a flag text.
 * JSON: cardNo, lastRegDate, isVirtualCard
 */
public class CardDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String cardNo;
	private String lastRegDate;// 最近一次看诊日期
	private String isVirtualCard;// 是否虚拟卡

	public String getCardNo() {
		return cardNo;
	}

	public String getLastRegDate() {
		return lastRegDate;
	}

	public String getIsVirtualCard() {
		return isVirtualCard;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// The has checks keep getString from throwing JSONException for an absent key; missing
		// keys leave their fields null.
		if (json.has("cardNo")) {
			cardNo = json.getString("cardNo");
		}
		if (json.has("lastRegDate")) {
			// Kept as text, so readers convert it to a number themselves and must handle "0"
			// before showing it as a date.
			lastRegDate = json.getString("lastRegDate");
		}
		if (json.has("isVirtualCard")) {
			isVirtualCard = json.getString("isVirtualCard");
		}
	}

	public static CardDto parse(String jsonString) {
		return parse(jsonString, CardDto.class);
	}

	public static List<CardDto> parseList(String jsonString) {
		return parseList(jsonString, CardDto.class);
	}
}
