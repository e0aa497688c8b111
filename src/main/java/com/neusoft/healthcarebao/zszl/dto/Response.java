/*
 * Abstract base for responses carrying msgCode and msg. checkStatus reads both and reports success
 * only for msgCode "0", while the two parseJson methods are empty hooks for subclasses.
 */
package com.neusoft.healthcarebao.zszl.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Response implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String msgCode;
	protected String msg;

	public boolean checkStatus(JSONObject jObj)
	{
		boolean ret = false;
		
		// A missing key makes getString throw and the catch leaves the result false; msgCode may
		// already be set if only msg is missing.
		try {
			setMsgCode(jObj.getString("msgCode"));
			setMsg(jObj.getString("msg"));
			
			if("0".equals(msgCode))
				ret = true;
			
		} catch (JSONException e) {
		} 
		
		return ret;
	}
	
	public void parseJson(JSONObject jObj)
	{
	}
	
	public void parseJson(JSONObject jObj, String[] names)
	{
	}
	
	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
