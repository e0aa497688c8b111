/*
 * Holds one bookable time slot. The base reader fills the slot id, then getJsonValue copies
 * NoonCode as text and turns orderDate's millisecond text into a Date.
 */
package com.neusoft.healthcarebao.dto;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生某日的一个可预约时段：号源 id（DtoBase）、午别（"1" 上午、"2" 下午，键与 RegPayDto 一致）
 * 和时段时间（毫秒数）。
 * JSON: Id, NoonCode, orderDate
 */
public class MetNuoOrderDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	private String noonCode;
	/** 时段时间，JSON 里是毫秒数 */
	private Date orderDate;

	public String getNoonCode() {
		return noonCode;
	}

	public void setNoonCode(String noonCode) {
		this.noonCode = noonCode;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("NoonCode")) {
			setNoonCode(json.getString("NoonCode"));
		}
		// The value is read as a string, trimmed and parsed as a long, so "  123 " is accepted.
		// Text such as "12.5" or a formatted date throws NumberFormatException, which is caught so
		// that reading never fails on this key.
		if (json.has("orderDate")) {
			try {
				setOrderDate(new Date(Long.parseLong(json.getString("orderDate").trim())));
			} catch (NumberFormatException e) {
				// 不是毫秒数的日期保留原值
			}
		}
	}

	public static MetNuoOrderDto parse(String jsonString) {
		return parse(jsonString, MetNuoOrderDto.class);
	}

	public static List<MetNuoOrderDto> parseList(String jsonString) {
		return parseList(jsonString, MetNuoOrderDto.class);
	}
}
