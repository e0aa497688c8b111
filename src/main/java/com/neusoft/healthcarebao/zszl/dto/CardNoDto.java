/*
 * Parses one bound card for the card list after the base class's getJsonValue runs. It stores the
 * id through setId and turns the bind time into text once, at parse time. parse and parseList pass
 * this class to the inherited generic parse methods.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;
import com.neusoft.healthcarebao.util.DateTimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊人绑定的一张诊疗卡/社保卡（诊疗卡列表的一行）。createText is the date text of createTime
 * (epoch millis).
 * JSON: id, number, balance, createTime, defaultUsed (boolean), lastUsedHint
 */
public class CardNoDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	private String number;// 卡号
	private String balance;// 余额
	private String createText;// 绑定日期
	/**
	 * False when the key is missing, so a card counts as non-default unless the server marks it.
	 */
	private boolean defaultUsed;// 是否默认卡
	private String lastUsedHint;// 最近使用提示

	public String getNumber() {
		return number;
	}

	public String getBalance() {
		return balance;
	}

	public String getCreateText() {
		return createText;
	}

	public boolean getDefaultUsed() {
		return defaultUsed;
	}

	public String getLastUsedHint() {
		return lastUsedHint;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("id")) {
			setId(json.getString("id"));
		}
		if (json.has("number")) {
			number = json.getString("number");
		}
		if (json.has("balance")) {
			balance = json.getString("balance");
		}
		if (json.has("createTime")) {
			// optLong gives 0 when the value is not a number, so a bad createTime passes 0 to
			// DateTimeUtil.getDateText instead of throwing.
			createText = DateTimeUtil.getDateText(json.optLong("createTime"));
		}
		// true 或 "true" 为默认卡
		if (json.has("defaultUsed")) {
			// Any other value, such as "1", gives false.
			defaultUsed = json.optBoolean("defaultUsed");
		}
		if (json.has("lastUsedHint")) {
			lastUsedHint = json.getString("lastUsedHint");
		}
	}

	public static CardNoDto parse(String jsonString) {
		return parse(jsonString, CardNoDto.class);
	}

	public static List<CardNoDto> parseList(String jsonString) {
		return parseList(jsonString, CardNoDto.class);
	}
}
