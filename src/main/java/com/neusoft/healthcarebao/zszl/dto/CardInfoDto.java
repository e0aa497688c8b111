/*
 * Parses only the balance from a card query's JSON, after the base class's getJsonValue runs;
 * parse and parseList pass this class to the inherited generic parse methods.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院卡信息（查询卡余额）。
 * JSON: balance
 */
public class CardInfoDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String balance;// 卡余额

	public String getBalance() {
		return balance;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// Without the key the balance stays null.
		if (json.has("balance")) {
			balance = json.getString("balance");
		}
	}

	public static CardInfoDto parse(String jsonString) {
		return parse(jsonString, CardInfoDto.class);
	}

	public static List<CardInfoDto> parseList(String jsonString) {
		return parseList(jsonString, CardInfoDto.class);
	}
}
