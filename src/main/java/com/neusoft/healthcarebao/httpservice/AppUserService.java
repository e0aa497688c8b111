package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.EncryptAndDecrypt;
import com.neusoft.healthcarebao.dto.IJsonObject;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.zszl.dto.AddCardNoDto;
import com.neusoft.healthcarebao.zszl.dto.CardDto;
import com.neusoft.healthcarebao.zszl.dto.CardInfoDto;
import com.neusoft.healthcarebao.zszl.dto.CardNoDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.LoginDto;
import com.neusoft.healthcarebao.zszl.dto.TemporaryCardNoDto;
import com.neusoft.healthcarebao.zszl.dto.UserDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The account, family member and card calls of the appuser screens, under the controller
 * "AppUser": GET <server>/AppUser/<method name> with the arguments as query parameters (named as
 * the interface names them) and the user's "token"; a DTO goes as the JSON body of a POST.
 * Passwords leave the phone as their MD5 (EncryptAndDecrypt.MD5), as the login screen sends them;
 * the screens that type a new password pass it in clear text, so this service hashes it.
 * No answer gives rn -1 and rd "访问服务器失败".
 */
public class AppUserService extends HttpServiceBase implements IAppUserService {

	public AppUserService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "AppUser";
	}

	/**
	 * 添加就诊卡/社保卡：POST AddCardNo, body cardNo, systemType; query userId, token.
	 */
	@Override
	public ResultDto<String> AddCardNo(String userId, AddCardNoDto cardDto) throws NetworkException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		addTokenParam(params);
		return post("AddCardNo", cardDto, params);
	}

	/**
	 * 删除就诊卡/社保卡。CardNoListActivity passes the token, the member's id and the card's id,
	 * sent as userId, memberId, cardNoId.
	 */
	@Override
	public ResultDto<String> DeleteCardNo(String userId, String cardNo, String SYSTEM_TYPE) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("memberId", cardNo);
		params.put("cardNoId", SYSTEM_TYPE);
		addTokenParam(params);
		return get("DeleteCardNo", params);
	}

	/**
	 * 设置默认卡。CardNoListActivity passes the token, the member's id and the card's id, sent as
	 * userId, memberId, cardNoId.
	 */
	@Override
	public ResultDto<String> SetDefaultCardNo(String userId, String cardNo, String SYSTEM_TYPE) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("memberId", cardNo);
		params.put("cardNoId", SYSTEM_TYPE);
		addTokenParam(params);
		return get("SetDefaultCardNo", params);
	}

	/**
	 * 查询卡信息（余额）。WXPayEntryActivity passes the token and the card's id (sent as cardNoId).
	 */
	@Override
	public ResultDto<CardInfoDto> GetHospitalCard(String cardNoType, String cardNo) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardNoType", cardNoType);
		params.put("cardNoId", cardNo);
		addTokenParam(params);
		ResultDto<CardInfoDto> dto = envelope(executor.executeMethod("GetHospitalCard", params));
		if (dto.getResultString() != null) {
			dto.setReturnValue(CardInfoDto.parse(dto.getResultString()));
		}
		return dto;
	}

	/**
	 * 新增就诊人：POST AddFamilyMember, body the FamilyMemberDto; query userId (the token).
	 */
	@Override
	public ResultDto<String> AddFamilyMember(FamilyMemberDto newMember, String user_id) throws NetworkException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", user_id));
		addTokenParam(params);
		return post("AddFamilyMember", newMember, params);
	}

	/**
	 * 修改就诊人：POST ModifyFamilyMember, body the FamilyMemberDto (with its id); query userId.
	 */
	@Override
	public ResultDto<String> ModifyFamilyMember(FamilyMemberDto newMember, String user_id) throws NetworkException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", user_id));
		addTokenParam(params);
		return post("ModifyFamilyMember", newMember, params);
	}

	/**
	 * 删除就诊人。FamilyMemberListActivity passes the token, the "phone" preference and the
	 * member's card number.
	 */
	@Override
	public ResultDto<String> DeleteFamilyMember(String userId, String memberId, String cardNo) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("memberId", memberId);
		params.put("cardNo", cardNo);
		addTokenParam(params);
		return get("DeleteFamilyMember", params);
	}

	/**
	 * 找回密码。appuser/FindPasswordActivity passes the phone, the new password, the code typed and
	 * the code's id; sent as phone, password (MD5), verifyCode, verifyCodeId.
	 */
	@Override
	public ResultDto<String> FindPassword(String user_name, String idcard, String mobile, String verify_number)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", user_name);
		params.put("password", EncryptAndDecrypt.MD5(idcard));
		params.put("verifyCode", mobile);
		params.put("verifyCodeId", verify_number);
		addTempTokenParam(params);
		return get("FindPassword", params);
	}

	/**
	 * 诊疗卡列表。CardNoListActivity passes the member's id.
	 */
	@Override
	public ResultDto<List<CardNoDto>> GetCardNoList(String userId) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		addTokenParam(params);
		ResultDto<List<CardNoDto>> dto = envelope(executor.executeMethod("GetCardNoList", params));
		dto.setReturnValue(CardNoDto.parseList(dto.getResultString()));
		return dto;
	}

	/**
	 * 就诊人列表。The screens pass the token and the "phone" preference.
	 */
	@Override
	public ResultDto<List<FamilyMemberDto>> GetFamilyMemberList(String USER_ID, String cardNos) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", USER_ID);
		params.put("cardNos", cardNos);
		addTokenParam(params);
		ResultDto<List<FamilyMemberDto>> dto = envelope(executor.executeMethod("GetFamilyMemberList", params));
		dto.setReturnValue(FamilyMemberDto.parseList(dto.getResultString()));
		return dto;
	}

	/**
	 * 找回密码的验证码：the returned value is the code's id, which FindPassword sends back.
	 */
	@Override
	public ResultDto<String> GetFindPwdVerify(String mobile) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", mobile);
		addTempTokenParam(params);
		return get("GetFindPwdVerify", params);
	}

	/**
	 * 为本人以外的就诊人申请卡：POST GetTemporaryCardNo, body the TemporaryCardNoDto; query userId
	 * (the token). The returned value is the data text the server sends.
	 */
	@Override
	public ResultDto<String> GetTemporaryCardNo(String userId, TemporaryCardNoDto cardInfoDto) throws NetworkException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		addTokenParam(params);
		return post("GetTemporaryCardNo", cardInfoDto, params);
	}

	/**
	 * 用户信息（id, name）of the logged-in user.
	 */
	@Override
	public ResultDto<UserDto> GetUserAccount(String userId) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		addTokenParam(params);
		ResultDto<UserDto> dto = envelope(executor.executeMethod("GetUserAccount", params));
		if (dto.getResultString() != null) {
			dto.setReturnValue(UserDto.parse(dto.getResultString()));
		}
		return dto;
	}

	/**
	 * 注册的验证码：the returned value is the code's id, which SignIn sends back.
	 */
	@Override
	public ResultDto<String> GetVerifyNumber(String mobile) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", mobile);
		addTempTokenParam(params);
		return get("GetVerifyNumber", params);
	}

	/**
	 * 弱密码列表: the returned value is the server's list text (passwords separated by ";").
	 */
	@Override
	public ResultDto<String> GetWeakPasswordList() throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		addTempTokenParam(params);
		return get("GetWeakPasswordList", params);
	}

	/**
	 * 登录。LoginActivity passes the phone, the MD5 of the password, the app's version code and the
	 * push registration id; the returned LoginDto holds the token and the key.
	 */
	@Override
	public ResultDto<LoginDto> Login(String user_name, String password, int loginType, String cid) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", user_name);
		params.put("password", password);
		params.put("loginType", loginType);
		params.put("cid", cid);
		addTempTokenParam(params);
		ResultDto<LoginDto> dto = envelope(executor.executeMethod("Login", params));
		if (dto.getRn() == 0) {
			dto.setReturnValue(LoginDto.parse(dto.getResultString()));
			if (dto.getReturnValue() == null) {
				dto.setRn(-1);
				dto.setRd("访问服务器失败");
			}
		}
		return dto;
	}

	/**
	 * 退出登录。The screens pass the token.
	 */
	@Override
	public ResultDto<String> Logout(String USER_ID) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", USER_ID);
		return get("Logout", params);
	}

	/**
	 * 修改手机号码。ModifyPhoneNumberActivity passes the token, the current phone, the new phone and
	 * the code sent to the new phone.
	 */
	@Override
	public ResultDto<String> ModifyMobileNumber(String user_name, String mobile_number, String mobile, String verifyCode)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", user_name);
		params.put("oldPhone", mobile_number);
		params.put("newPhone", mobile);
		params.put("verifyCode", verifyCode);
		return get("ModifyMobileNumber", params);
	}

	/**
	 * 修改密码。ModifyPasswordActivity passes the token, the current and the new password (both
	 * typed, sent as their MD5).
	 */
	@Override
	public ResultDto<String> ModifyPassword(String user_name, String mobile_number, String idcard) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", user_name);
		params.put("oldPassword", EncryptAndDecrypt.MD5(mobile_number));
		params.put("newPassword", EncryptAndDecrypt.MD5(idcard));
		return get("ModifyPassword", params);
	}

	/**
	 * 查询就诊人的卡：POST QueryEllipsisHospitalCard, body the FamilyMemberDto; query type (the
	 * token at the caller).
	 */
	@Override
	public ResultDto<List<CardDto>> QueryEllipsisHospitalCard(FamilyMemberDto member, String type) throws NetworkException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		addTokenParam(params);
		ResultDto<List<CardDto>> dto = envelope(executor.postObject("QueryEllipsisHospitalCard", member, params));
		dto.setReturnValue(CardDto.parseList(dto.getResultString()));
		return dto;
	}

	/**
	 * 注册。SigninActivity passes the phone, the password typed (sent as its MD5), the code typed and
	 * the code's id.
	 */
	@Override
	public ResultDto<String> SignIn(String user_id, String hospital_code, String address, String id) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", user_id);
		params.put("password", EncryptAndDecrypt.MD5(hospital_code));
		params.put("verifyCode", address);
		params.put("verifyCodeId", id);
		addTempTokenParam(params);
		return get("SignIn", params);
	}

	private ResultDto<String> get(String action, Map<String, Object> params) throws NetworkException {
		ResultDto<String> dto = envelope(executor.executeMethod(action, params));
		dto.setReturnValue(dto.getResultString() == null ? "" : dto.getResultString());
		return dto;
	}

	private ResultDto<String> post(String action, IJsonObject body, List<NameValuePair> params)
			throws NetworkException {
		ResultDto<String> dto = envelope(executor.postObject(action, body, params));
		dto.setReturnValue(dto.getResultString() == null ? "" : dto.getResultString());
		return dto;
	}

	/**
	 * The envelope of an answer; no answer, or one that is no envelope, gives rn -1.
	 */
	@SuppressWarnings("unchecked")
	private <T> ResultDto<T> envelope(String result) {
		ResultDto<T> dto = result == null ? null : (ResultDto<T>) ResultDto.parse(result, ResultDto.class);
		if (dto == null) {
			dto = new ResultDto<T>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}
		return dto;
	}
}
