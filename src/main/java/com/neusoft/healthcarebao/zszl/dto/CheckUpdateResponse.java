/*
 * Parses an update-check reply into a message code, a message and a CheckUpdateVO. The VO holds
 * the version fields read from the nested "data" object.
 */
package com.neusoft.healthcarebao.zszl.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新返回的数据Response
 * 
 */

public class CheckUpdateResponse extends Response {
	private static final long serialVersionUID = 1L;

	private CheckUpdateVO data;

				
	public CheckUpdateVO getData() {
		return data;
	}

	/**
	 * Every key is read with a get call that throws if the key is missing, so each one must be
	 * present. The exception is caught and printed, and nothing is returned to the caller.
	 */
	public void parseJson(JSONObject obj) {
		try {
			setMsgCode(obj.getString("msgCode"));
			setMsg(obj.getString("msg"));
			
			// If a JSON error occurs after this point, data stays as this empty VO and the partly
			// filled one below is dropped. A failure on msgCode or msg leaves data unchanged.
			data = new CheckUpdateVO();
			CheckUpdateVO mCheckUpdateVO = new CheckUpdateVO();
			JSONObject obj1 =obj.getJSONObject("data");
			mCheckUpdateVO.setVersionId(obj1.getString("versionId"));
			mCheckUpdateVO.setMinVersion(obj1.getString("minVersion"));
			mCheckUpdateVO.setLastestVersion(obj1.getString("lastestVersion"));
			mCheckUpdateVO.setUpdateDetail(obj1.getString("updateDetail"));
			mCheckUpdateVO.setIsForceUpdate(obj1.getString("isForceUpdate"));
			mCheckUpdateVO.setVersionURL(obj1.getString("versionURL"));
			mCheckUpdateVO.setDeviceType(obj1.getString("deviceType"));
			mCheckUpdateVO.setId(obj1.getString("id"));
			mCheckUpdateVO.setName(obj1.getString("name"));
			// Assigned only once all nine version fields have been read.
			data = mCheckUpdateVO;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
