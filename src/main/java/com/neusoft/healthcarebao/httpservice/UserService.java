/*
 * Sends the app's account requests to the "User" controller. Each method fills a parameter map and
 * sends it through the executor, except RegSaveUserInfo, which posts an object and adds no token
 * itself. Login, the existence check, the verify-number request and both password recoveries carry
 * the app's access token. The calls that change or list account data carry the user's login token.
 * Answers come back as a parsed DTO or list, as a boolean or "true"/"false" text from isSuccess,
 * or as raw answer text for screens that read the envelope themselves.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.PwdRecieveType;
import com.neusoft.healthcarebao.dto.LoginInfoDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.dto.UserIndexDto;
import com.neusoft.healthcarebao.dto.UserInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IUserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account calls of the older screens in the root package (sign-up by mobile, login by phone
 * or login name, finding a password, personal information, medical record numbers), under the
 * controller "User". Several methods hand the screens the server's answer text as it is, because
 * the screens parse the envelope themselves.
 */
public class UserService extends HttpServiceBase implements IUserService {

	public UserService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "User";
	}

	/**
	 * 登录: success gives the token in accessToken; a refusal puts the server's code there
	 * ("10006" wrong password, "-4" unknown mobile, "-5" unknown login name); no answer gives null.
	 */
	@Override
	public LoginInfoDto Login(String loginName, String pwd) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginName", loginName);
		params.put("pwd", pwd);
		addTempTokenParam(params);
		// A null dto means no envelope could be read, and that case returns null below.
		ResultDto<String> dto = ResultDto.parse(executor.executeMethod("Login", params));
		if (dto == null) {
			return null;
		}
		if (dto.getRn() == 0) {
			return LoginInfoDto.parse(dto.getResultString());
		}
		LoginInfoDto refused = new LoginInfoDto();
		refused.setAccessToken(String.valueOf(dto.getRn()));
		// Success and refusal both come back as a LoginInfoDto, so callers can tell them apart
		// only by the accessToken value.
		return refused;
	}

	@Override
	public boolean GetUserIDIsExist(String loginId) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginId", loginId);
		addTempTokenParam(params);
		ResultDto<String> dto = ResultDto.parse(executor.executeMethod("GetUserIDIsExist", params));
		// True only when rn is 0 and the result text is exactly "true". No answer or a refusal
		// reads as false, the same as a login id that does not exist.
		return dto != null && dto.getRn() == 0 && "true".equals(dto.getResultString());
	}

	@Override
	public String getMobileRegVerifyNumber(String mobile, int count) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("count", count);
		addTempTokenParam(params);
		// The executor's answer text is returned as it is, without reading the envelope.
		return executor.executeMethod("GetMobileRegVerifyNumber", params);
	}

	/**
	 * Posts the UserInfoDto (its toJsonObject keys) to RegSaveUserInfo.
	 */
	@Override
	public String RegSaveUserInfo(UserInfoDto userInfo) throws NetworkException {
		String result = executor.postObject("RegSaveUserInfo", userInfo);
		// No answer becomes the text "-1", so callers always get a string. Any other answer text
		// passes through unparsed.
		return result == null ? "-1" : result;
	}

	/**
	 * The server's message when it sent a new password, else null.
	 */
	@Override
	public String FindPasswordByUserIdCart(String loginId, String idCard) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginId", loginId);
		params.put("idCard", idCard);
		addTempTokenParam(params);
		ResultDto<String> dto = ResultDto.parse(executor.executeMethod("FindPasswordByUserIdCart", params));
		// Success is rn 0, and the message comes from rd, not from the result text.
		return dto != null && dto.getRn() == 0 ? dto.getRd() : null;
	}

	@Override
	public String FindPasswordByMobile(String realName, String mobile, PwdRecieveType recieveType)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("realName", realName);
		params.put("mobile", mobile);
		// The enum constant's name is what gets sent, so renaming a PwdRecieveType constant
		// changes the request.
		params.put("recieveType", recieveType.name());
		addTempTokenParam(params);
		return executor.executeMethod("FindPasswordByMobile", params);
	}

	@Override
	public String modifyLoginName(String userId, String loginName) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("loginName", loginName);
		addTokenParam(params);
		// Unlike the other modify calls, this one returns the answer text unread rather than a
		// boolean.
		return executor.executeMethod("ModifyLoginName", params);
	}

	@Override
	public boolean modifyEmail(String userId, String email) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("email", email);
		addTokenParam(params);
		return isSuccess(executor.executeMethod("ModifyEmail", params));
	}

	@Override
	public boolean modifyAddress(String userId, String country, String provinceCode, String cityCode,
			String districtCode, String address) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("country", country);
		params.put("provinceCode", provinceCode);
		params.put("cityCode", cityCode);
		params.put("districtCode", districtCode);
		params.put("address", address);
		addTokenParam(params);
		return isSuccess(executor.executeMethod("ModifyAddress", params));
	}

	@Override
	public boolean modifyPersonalInfo(String userId, String avatarId, String idenno, String realName,
			String relationship, String relationshipCode) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("avatarId", avatarId);
		params.put("idenno", idenno);
		params.put("realName", realName);
		params.put("relationship", relationship);
		params.put("relationshipCode", relationshipCode);
		addTokenParam(params);
		return isSuccess(executor.executeMethod("ModifyPersonalInfo", params));
	}

	@Override
	public String saveUserIndex(String userId, String patientId, String hospitalId, String defaultUsedFlag,
			String patientType, String memo) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("patientId", patientId);
		params.put("hospitalId", hospitalId);
		params.put("defaultUsedFlag", defaultUsedFlag);
		params.put("patientType", patientType);
		params.put("memo", memo);
		addTokenParam(params);
		// isSuccess becomes the text "true" or "false", so callers compare strings and the
		// server's own code is not passed on.
		return String.valueOf(isSuccess(executor.executeMethod("SaveUserIndex", params)));
	}

	@Override
	public String modifyUserIndex(String id, String patientId, String defaultUsedFlag, String memo, String userId)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("patientId", patientId);
		params.put("defaultUsedFlag", defaultUsedFlag);
		params.put("memo", memo);
		params.put("userId", userId);
		addTokenParam(params);
		return String.valueOf(isSuccess(executor.executeMethod("ModifyUserIndex", params)));
	}

	@Override
	public String delUserIndex(String id) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		addTokenParam(params);
		return String.valueOf(isSuccess(executor.executeMethod("DelUserIndex", params)));
	}

	@Override
	public List<UserIndexDto> getUserIndexList(String userId) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		addTokenParam(params);
		ResultDto<String> dto = ResultDto.parse(executor.executeMethod("GetUserIndexList", params));
		// With no envelope, parseList gets null. The result text is used without checking rn, so a
		// refusal's text is parsed too.
		return UserIndexDto.parseList(dto == null ? null : dto.getResultString());
	}

	/** Whether the answer is an envelope with msgCode 0. */
	private boolean isSuccess(String result) {
		// Any rn other than 0, or no readable envelope, gives false.
		ResultDto<String> dto = ResultDto.parse(result);
		return dto != null && dto.getRn() == 0;
	}
}
