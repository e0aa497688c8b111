/*
 * Reads the card balance and the paid total from one JSON object after the base class's
 * getJsonValue runs; parse and parseList pass this class to the inherited generic parse methods.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊卡余额和累计缴费。
 * JSON: balance, payTotalCost
 */
public class BalanceDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String balance;// 就诊卡余额
	private String payTotalCost;// 缴费合计

	public String getBalance() {
		return balance;
	}

	public String getPayTotalCost() {
		return payTotalCost;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// Each key is read only when present, so a missing key leaves its field null instead of
		// throwing; a present number is turned into text by getString.
		if (json.has("balance")) {
			balance = json.getString("balance");
		}
		if (json.has("payTotalCost")) {
			payTotalCost = json.getString("payTotalCost");
		}
	}

	public static BalanceDto parse(String jsonString) {
		return parse(jsonString, BalanceDto.class);
	}

	public static List<BalanceDto> parseList(String jsonString) {
		return parseList(jsonString, BalanceDto.class);
	}
}
