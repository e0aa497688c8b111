/*
 * Carries the two values of an add-card request and turns them into the JSON object that
 * toJsonObject returns; there are no getters, so the setters are the only way in.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加就诊卡/社保卡时发送的内容：卡号和卡的类别（同删除、设默认卡时的 SYSTEM_TYPE）。
 * JSON (sent): cardNo, systemType
 */
public class AddCardNoDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String cardNo;
	private String systemType;

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			// put with a null value removes the key, so a field that was never set is absent from
			// the sent object.
			json.put("cardNo", cardNo);
			json.put("systemType", systemType);
		} catch (JSONException e) {
		}
		return json;
	}
}
