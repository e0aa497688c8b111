package com.neusoft.healthcarebao.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer envelope {"msgCode": ..., "msg": ..., "data": ...}: rn is the code (0 is
 * success), rd the message, resultString the data as JSON text, and returnValue what a service
 * made of that data.
 */
public class ResultDto<T> extends BaseDto {
	private static final long serialVersionUID = 1L;
	private int rn;
	private String rd;
	private String resultString;
	private T returnValue;

	public int getRn() {
		return rn;
	}

	public void setRn(int rn) {
		this.rn = rn;
	}

	public String getRd() {
		return rd;
	}

	public void setRd(String rd) {
		this.rd = rd;
	}

	public String getResultString() {
		return resultString;
	}

	public void setResultString(String resultString) {
		this.resultString = resultString;
	}

	public T getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(T returnValue) {
		this.returnValue = returnValue;
	}

	/**
	 * The envelope of an answer text, or null when the text is no JSON object.
	 */
	public static ResultDto<String> parse(String jsonString) {
		return parse(jsonString, ResultDto.class);
	}

	/**
	 * A code that is no number counts as -1.
	 */
	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		if (json.has("msgCode")) {
			try {
				setRn(Integer.parseInt(json.getString("msgCode").trim()));
			} catch (NumberFormatException e) {
				setRn(-1);
			}
		}
		if (json.has("msg")) {
			setRd(json.getString("msg"));
		}
		if (json.has("data") && !json.isNull("data")) {
			setResultString(json.get("data").toString());
		}
	}
}
