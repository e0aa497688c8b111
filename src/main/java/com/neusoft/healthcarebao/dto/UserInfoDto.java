/*
 * Carries a user's profile in both directions. getJsonValue fills it from server JSON and
 * toJsonObject writes it back for sending, using the same fifteen keys on each side plus whatever
 * the base class handles. Reading copies only keys that are present, so a partly filled object
 * keeps its other fields. Writing starts from the base class's object and adds every field.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户（账号本人或家庭成员）的资料。注册时由界面填好后整个发给服务器（toJsonObject），
 * 注册时 Id 里放验证码的业务信息 sig、memo 里放验证码。
 * JSON: Id, userId, primaryUserId, appid, loginId, pwd, realName, relaPhone, email, idenType, idenno, countryId, avatarId, relationship, relationshipCode, memo
 */
public class UserInfoDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	private String userId;
	/** 主账号的用户 id */
	private String primaryUserId;
	private String appid;
	private String loginId;
	/** MD5 后的密码 */
	private String pwd;
	private String realName;
	/** 手机号码 */
	private String relaPhone;
	private String email;
	/** 证件类型，"0" 为身份证 */
	private String idenType;
	/** 证件号码 */
	private String idenno;
	private String countryId;
	/** 头像的 drawable 名称 */
	private String avatarId;
	private String relationship;
	/** 与主账号关系代码，"01" 为本人 */
	private String relationshipCode;
	private String memo;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPrimaryUserId() {
		return primaryUserId;
	}

	public void setPrimaryUserId(String primaryUserId) {
		this.primaryUserId = primaryUserId;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRelaPhone() {
		return relaPhone;
	}

	public void setRelaPhone(String relaPhone) {
		this.relaPhone = relaPhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdenType() {
		return idenType;
	}

	public void setIdenType(String idenType) {
		this.idenType = idenType;
	}

	public String getIdenno() {
		return idenno;
	}

	public void setIdenno(String idenno) {
		this.idenno = idenno;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getAvatarId() {
		return avatarId;
	}

	public void setAvatarId(String avatarId) {
		this.avatarId = avatarId;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getRelationshipCode() {
		return relationshipCode;
	}

	public void setRelationshipCode(String relationshipCode) {
		this.relationshipCode = relationshipCode;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * Every key is read as text, including idenType and relationshipCode, so codes like "0" and
	 * "01" keep their exact form.
	 */
	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("userId")) {
			setUserId(json.getString("userId"));
		}
		if (json.has("primaryUserId")) {
			setPrimaryUserId(json.getString("primaryUserId"));
		}
		if (json.has("appid")) {
			setAppid(json.getString("appid"));
		}
		if (json.has("loginId")) {
			setLoginId(json.getString("loginId"));
		}
		if (json.has("pwd")) {
			setPwd(json.getString("pwd"));
		}
		if (json.has("realName")) {
			setRealName(json.getString("realName"));
		}
		if (json.has("relaPhone")) {
			setRelaPhone(json.getString("relaPhone"));
		}
		if (json.has("email")) {
			setEmail(json.getString("email"));
		}
		if (json.has("idenType")) {
			setIdenType(json.getString("idenType"));
		}
		if (json.has("idenno")) {
			setIdenno(json.getString("idenno"));
		}
		if (json.has("countryId")) {
			setCountryId(json.getString("countryId"));
		}
		if (json.has("avatarId")) {
			setAvatarId(json.getString("avatarId"));
		}
		if (json.has("relationship")) {
			setRelationship(json.getString("relationship"));
		}
		if (json.has("relationshipCode")) {
			setRelationshipCode(json.getString("relationshipCode"));
		}
		if (json.has("memo")) {
			setMemo(json.getString("memo"));
		}
	}

	/**
	 * Starts from the base class's object, then adds each field under the same key getJsonValue
	 * reads, so parse can read back what this writes. In org.json, put with a null value removes
	 * the key, so unset fields are left out instead of being sent as null.
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject json = super.toJsonObject();
		// A JSONException from any put is caught and ignored, so the method returns what was added
		// before it rather than failing.
		try {
			json.put("userId", getUserId());
			json.put("primaryUserId", getPrimaryUserId());
			json.put("appid", getAppid());
			json.put("loginId", getLoginId());
			// The password goes out exactly as held in the field, so it must already be in the
			// form the server expects before this call.
			json.put("pwd", getPwd());
			json.put("realName", getRealName());
			json.put("relaPhone", getRelaPhone());
			json.put("email", getEmail());
			json.put("idenType", getIdenType());
			json.put("idenno", getIdenno());
			json.put("countryId", getCountryId());
			json.put("avatarId", getAvatarId());
			json.put("relationship", getRelationship());
			json.put("relationshipCode", getRelationshipCode());
			json.put("memo", getMemo());
		} catch (JSONException e) {
		}
		return json;
	}

	/**
	 * Passes this class to the inherited generic reader; parseList does the same for an array.
	 */
	public static UserInfoDto parse(String jsonString) {
		return parse(jsonString, UserInfoDto.class);
	}

	public static List<UserInfoDto> parseList(String jsonString) {
		return parseList(jsonString, UserInfoDto.class);
	}
}
