/*
 * Turns a JSON reply holding a message, a code and a "data" array into a list of NotificationVO
 * objects; getData returns null until parseJson has run, and each parseJson call replaces the
 * earlier list.
 */
package com.neusoft.healthcarebao.mymsg;

import com.neusoft.healthcarebao.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyResponse {
	private String msgCode;
	private String msg;
	private ArrayList<NotificationVO> data;
	

	public String getMsgCode(){
		return msgCode;
	}
	public void setMsgCode(String code){
		msgCode = code;
	}
	public String getMsg(){
		return msg;
	}
	public void setMsg(String msg){
		this.msg = msg;
	}
	
	public void parseJson(JSONObject obj) {
		try {
			
			// The list is created before any key is read, so after a JSONException getData still
			// returns a list, holding only the entries built before the failure.
			data = new ArrayList<NotificationVO>();
			setMsg(obj.getString("msg"));
			setMsgCode(obj.getString("msgCode"));
			JSONArray jsonArray = obj.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				NotificationVO mNotificationVO = new NotificationVO();
				JSONObject obj1 = jsonArray.getJSONObject(i);
				// Only "id" is optional; each other key below goes through getString or getLong,
				// which throw when it is absent.
				if (obj1.has("id")) {
					mNotificationVO.setId(obj1.getString("id"));
				
				}			
				mNotificationVO.setContent(obj1.getString("content"));
				mNotificationVO.setTitle(obj1.getString("title"));  
				
				long millisecond = obj1.getLong("sendDateTime");  
				String date = DateUtil.formatTime(millisecond); // 功能性质为:把long类型的毫秒转化成能读懂的时间格式  
				mNotificationVO.setSendDateTime(date);      
				
				
				mNotificationVO.setFrom(obj1.getString("from"));
				mNotificationVO.setType(obj1.getString("type"));
				mNotificationVO.setTypeName(obj1.getString("typeName"));
				mNotificationVO.setSender(obj1.getString("sender"));
				mNotificationVO.setReceiver(obj1.getString("receiver"));
				mNotificationVO.setPatientIndex(obj1.getString("patientIndex"));
				mNotificationVO.setName(obj1.getString("name"));
				mNotificationVO.setRegNo(obj1.getString("regNo"));
				data.add(mNotificationVO);
			}
		} catch (JSONException e) {
			// A failure ends the loop with only a stack trace, and msg and msgCode keep whatever
			// was set before it.
			e.printStackTrace();
		}

	}

	public ArrayList<NotificationVO> getData() {
		return data;
	}
}
