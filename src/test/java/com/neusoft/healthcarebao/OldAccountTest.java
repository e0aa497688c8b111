/*
 * Robolectric tests of the older account screens against the test server. They cover sign-up in
 * steps, sign-up with a login name, login refusals, password recovery by login name and ID card or
 * by name and phone, personal data screens, and pushed messages. Helpers fill forms, and
 * user(phone) reads the server's stored record for a phone. code and wrongCode supply verification
 * codes. Many checks read that record after a screen has acted, so they test what the server
 * actually stored rather than what the screen showed.
 */
package com.neusoft.healthcarebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.AccountScreens;
import com.neusoft.healthcarebao.appuser.ModifyPasswordActivity;
import com.neusoft.healthcarebao.dto.UserInfoDto;
import com.neusoft.healthcarebao.im.MessageListActivity;
import com.neusoft.healthcarebao.util.AppUtil;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/** The older account screens of the root package: sign-up in steps, login by name, recovery, personal data. */
public class OldAccountTest extends AccountScreens {

	private static void logInWith(LoginActivity login, String name, String password) {
		// The name is always typed. A null password leaves the password field empty, which tests
		// the missing-password refusal.
		type(login, R.id.login_etxUserID_list, name);
		if (password != null) {
			// The password field is focused first and then filled through setText.
			EditText pwd = (EditText) login.findViewById(R.id.login_etxUserPassword);
			pwd.requestFocus();
			pwd.setText(password);
		}
		tap(login, R.id.login_btnLogon);
	}

	/** The screen logs in with what it shows, closes, and the token is a session of the user. */
	private void logsIn(LoginActivity login, String phone) throws Exception {
		// The login is sent with whatever the fields already hold, for example a name that a
		// sign-up screen filled in.
		tap(login, R.id.login_btnLogon);
		toastSays("登录成功");
		assertTrue(login.isFinishing());
		assertTrue(app.isLogin());
		// The new token must map, on the server, to the id of that phone's user.
		assertEquals(user(phone).get("id").getAsString(), server.store.userOf(app.getToken()));
	}

	private static void fillStepTwo(MobileRegUserStepTwoActivity two, String code) {
		// Step two takes the code together with a fixed name, ID card and password.
		type(two, R.id.etx_varify_number, code);
		type(two, R.id.etx_real_name, "王芳");
		type(two, R.id.etx_idcard, "11010519900215100X");
		type(two, R.id.ext_password, "secret77");
		tap(two, R.id.btn_next_step);
	}

	private MobileRegUserStepTwoActivity stepOne(MobileRegUserStepOneActivity one, String phone) throws Exception {
		type(one, R.id.etx_mobile_number, phone);
		tap(one, R.id.btn_get_varify_number);
		// Requesting a code must succeed before step one hands over to step two.
		toastSays("验证码已发送到您的手机");
		return follow(one, MobileRegUserStepTwoActivity.class, "下一步");
	}

	@Test
	public void signUpInStepsThenLogIn() throws Exception {
		// newPhone supplies a number that is not yet registered, so sign-up can succeed.
		String phone = newPhone();
		LoginActivity start = launch(LoginActivity.class, null, "用户登录");
		click(start, "注册新用户");
		MobileRegUserStepTwoActivity two = stepOne(follow(start, MobileRegUserStepOneActivity.class, "获取验证码"), phone);
		fillStepTwo(two, code(phone));
		toastSays("注册成功");
		JsonObject user = user(phone);
		assertEquals("王芳", user.get("name").getAsString());
		assertEquals("11010519900215100X", user.get("idCardNo").getAsString());
		// The server stores the password as the MD5 of the typed text.
		assertEquals(EncryptAndDecrypt.MD5("secret77"), user.get("password").getAsString());
		// Signing up adds no family members.
		assertTrue(server.store.where("familyMembers", "userId", user.get("id").getAsString()).isEmpty());

		// the login screen shows the new account and closes the steps
		LoginActivity login = follow(two, LoginActivity.class, phone);
		// Moving to the login screen finishes step two.
		assertTrue(two.isFinishing());
		logsIn(login, phone);
	}

	@Test
	public void stepSignUpRefusals() throws Exception {
		MobileRegUserStepOneActivity one = launch(MobileRegUserStepOneActivity.class, null, "获取验证码");
		type(one, R.id.etx_mobile_number, "13800000001");
		tap(one, R.id.btn_get_varify_number);
		// The seeded number is already registered, so step one refuses it as a repeat.
		toastSays(one.getString(R.string.mobile_repeat_activity_mobile_reg_user_step_one));

		String phone = newPhone();
		MobileRegUserStepTwoActivity two = stepOne(one, phone);
		tap(one, R.id.btn_get_varify_number);
		// After step one has already succeeded, asking it for another code is refused.
		toastSays(one.getString(R.string.next_erro_activity_mobile_reg_user_step_one));
		fillStepTwo(two, wrongCode(phone));
		// A wrong code is refused, and no user is created.
		toastSays(one.getString(R.string.verify_number_erro_activity_mobile_reg_user_step_one));
		assertNull(user(phone));
	}

	private MobileRegUserStepThreeActivity stepThree(UserInfoDto info, String loginId) throws Exception {
		Intent intent = new Intent(app, MobileRegUserStepThreeActivity.class).putExtra("userinfo", info)
				.putExtra("pwdLength", "8");
		MobileRegUserStepThreeActivity three = launch(MobileRegUserStepThreeActivity.class, intent, "完成");
		type(three, R.id.regist_etxRegistUserID, loginId);
		// The ID card is typed with a lower-case x; the server stores it with an upper-case X, as
		// the check further down shows.
		type(three, R.id.mobile_register_etIdCart, "11010519900215100x");
		type(three, R.id.mobile_register_etEmail, "zl@example.com");
		tap(three, R.id.mobile_btn_next_step);
		return three;
	}

	@Test
	public void stepThreeSignsUpWithALoginNameAndEmail() throws Exception {
		String phone = newPhone();
		UserInfoDto info = new UserInfoDto();
		info.setRelaPhone(phone);
		info.setPwd(EncryptAndDecrypt.MD5("secret77"));
		info.setRealName("赵磊");
		// For an 11-digit phone, substring(5) keeps the last six digits, so the login name is
		// unique to this phone.
		String loginId = "zl" + phone.substring(5);
		stepThree(info, "zhangwei");
		// "zhangwei" is already taken, so the screen refuses it.
		toastSays(app.getString(R.string.error_hint_longinidexist));
		// without the code of the first step the server refuses
		stepThree(info, loginId);
		toastSays(app.getString(R.string.hint_save_no_cacth_erro));
		assertNull(user(phone));

		// Requesting a code through the user service, with type 1, creates the verifyCodes record
		// that step three has to send.
		app.getServiceFactory().CreateUserService().getMobileRegVerifyNumber(phone, 1);
		List<JsonObject> codes = server.store.where("verifyCodes", "phone", phone);
		// The record's id and its code are sent by step three through the id and memo of the user
		// info.
		info.setId(codes.get(0).get("id").getAsString());
		info.setMemo(code(phone));
		MobileRegUserStepThreeActivity three = stepThree(info, loginId);
		toastSays("注册成功");
		JsonObject user = user(phone);
		assertEquals(loginId, user.get("loginId").getAsString());
		assertEquals("zl@example.com", user.get("email").getAsString());
		assertEquals("11010519900215100X", user.get("idCardNo").getAsString());
		logsIn(follow(three, LoginActivity.class, phone), phone);
	}

	@Test
	public void signUpWithALoginNameThenLogIn() throws Exception {
		String phone = newPhone();
		String loginId = "ln" + phone.substring(5);
		RegisterUserLoginIdActivity first = launch(RegisterUserLoginIdActivity.class, null, "下一步");
		type(first, R.id.regist_etxRegistUserID, "zhangwei");
		click(first, "下一步");
		toastSays(app.getString(R.string.error_hint_longinidexist));
		type(first, R.id.regist_etxRegistUserID, loginId);
		click(first, "下一步");
		// The second screen must show the login name chosen on the first.
		RegisterUserInfoActivity info = next(first, RegisterUserInfoActivity.class, loginId);
		type(info, R.id.etx_mobile, phone);
		tap(info, R.id.btn_get_verify);
		toastSays("验证码已发送到您的手机");
		type(info, R.id.etx_verify, code(phone));
		type(info, R.id.etx_real_name, "周杰");
		type(info, R.id.etx_idcard, "11010519900215100X");
		type(info, R.id.etx_pwd, "secret77");
		tap(info, R.id.btn_register);
		toastSays("注册成功");
		assertEquals(loginId, user(phone).get("loginId").getAsString());
		// The login screen is expected to be filled with the login name, not the phone.
		logsIn(follow(info, LoginActivity.class, loginId), phone);
	}

	@Test
	public void loginRefusals() throws Exception {
		LoginActivity login = launch(LoginActivity.class, null, "用户登录");
		logInWith(login, "zhangwei", null);
		// With no password, the refusal is read from the latest toast right away, without waiting.
		assertEquals(login.getString(R.string.login_logonfailHint), latestToast());
		logInWith(login, newPhone(), "secret77");
		// An unregistered phone gets the phone-specific refusal.
		toastSays(login.getString(R.string.hint_login_fail_mobiles));
		logInWith(login, "zhangwei", "wrong77");
		// A wrong password gets the same text as a missing one.
		toastSays(login.getString(R.string.login_logonfailHint));
		logInWith(login, "nobody", "secret77");
		// An unknown login name gets its own refusal.
		toastSays(login.getString(R.string.hint_login_fail_username));
		assertFalse(app.isLogin());
	}

	/** The new password in the last SMS to the phone. */
	private String sentPassword(String phone) {
		List<JsonObject> sms = server.store.where("smsMessages", "phone", phone);
		// The last SMS to the phone is used; with no SMS, the index is -1 and the test fails.
		return sms.get(sms.size() - 1).get("password").getAsString();
	}

	@Test
	public void recoverByLoginNameAndIdCardThenOnlyTheNewPasswordLogsIn() throws Exception {
		String phone = newPhone();
		account(phone, "oldpass1");
		String loginId = "fp" + phone.substring(5);
		user(phone).addProperty("loginId", loginId);
		user(phone).addProperty("idCardNo", "11010519900215100X");
		FindPasswordActivity find = launch(FindPasswordActivity.class, null, "完成");
		type(find, R.id.findpassword_etxUserID, loginId);
		type(find, R.id.findpassword_etxUserCardID, "110101198003150017");
		click(find, "完成");
		// An ID card that differs from the stored one is refused.
		toastSays(find.getString(R.string.findpassword_failHint));
		// The stored ID ends in an upper-case X, so this lower-case entry is accepted.
		type(find, R.id.findpassword_etxUserCardID, "11010519900215100x");
		click(find, "完成");
		// The phone is masked as a fixed "139****" plus its last four digits, substring(7) of an
		// 11-digit number. The expected text therefore only matches numbers that start with 139.
		toastSays("新密码已发送到您注册时的手机139****" + phone.substring(7));

		LoginActivity login = launch(LoginActivity.class, null, "用户登录");
		logInWith(login, loginId, "oldpass1");
		// After recovery the old password no longer logs in.
		toastSays(login.getString(R.string.login_logonfailHint));
		logInWith(login, loginId, sentPassword(phone));
		toastSays("登录成功");
		assertEquals(user(phone).get("id").getAsString(), server.store.userOf(app.getToken()));
	}

	@Test
	public void recoverByNameAndPhoneFromTheLoginScreen() throws Exception {
		String phone = newPhone();
		account(phone, "oldpass1");
		user(phone).addProperty("name", "孙丽");
		FindPwdByMobileActivity wrong = launch(FindPwdByMobileActivity.class, null, "新密码发送到手机");
		type(wrong, R.id.etx_realName, "孙莉");
		type(wrong, R.id.findpassword_etxMobile, phone);
		tap(wrong, R.id.btn_mobile);
		toastSays("找回密码失败，请稍后再试");
		// The name is wrong by one character, so recovery fails and the stored password stays
		// unchanged.
		assertEquals(EncryptAndDecrypt.MD5("oldpass1"), user(phone).get("password").getAsString());

		LoginActivity login = launch(LoginActivity.class, null, "用户登录");
		click(login, "忘记密码");
		FindPwdByMobileActivity find = follow(login, FindPwdByMobileActivity.class, "新密码发送到手机");
		type(find, R.id.etx_realName, "孙丽");
		type(find, R.id.findpassword_etxMobile, phone);
		tap(find, R.id.btn_mobile);
		toastSays("新密码已发送到您的手机139****" + phone.substring(7));
		// The login screen that opened the recovery is still open and is reused for the login.
		logInWith(login, phone, sentPassword(phone));
		toastSays("登录成功");
	}

	@Test
	public void personalDataScreensStoreTheChanges() throws Exception {
		String phone = newPhone();
		String userId = logIn(phone, "secret77");
		// The frame is started so that the relationship configs are loaded; the poll waits until
		// they are cached.
		launch(AppUiFrameActivity.class, null, "预约挂号");
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !AppUtil.GetConfigDtoByType("relationship").isEmpty();
			}
		});
		JsonObject user = user(phone);

		Intent intent = new Intent(app, ModifyLoginNameActivity.class).putExtra("userId", userId);
		ModifyLoginNameActivity name = launch(ModifyLoginNameActivity.class, intent, "完成");
		type(name, R.id.modifymobilenumber_etxTel, "ln" + phone.substring(5));
		click(name, "完成");
		// Saving a login name needs a confirmation dialog.
		clickDialog("是");
		idleUntil(finished(name));
		// Each personal-data screen closes with its own result code: 10008 for the login name,
		// 10005 for the email and 10006 for the address.
		assertEquals(10008, shadowOf(name).getResultCode());
		assertEquals("ln" + phone.substring(5), user.get("loginId").getAsString());
		// a login name cannot be changed
		name = launch(ModifyLoginNameActivity.class, intent, "完成");
		type(name, R.id.modifymobilenumber_etxTel, "other" + phone.substring(5));
		click(name, "完成");
		clickDialog("是");
		// A second change of the login name is refused, and the stored name stays the same.
		toastSays(app.getString(R.string.modifySaveHint));
		assertEquals("ln" + phone.substring(5), user.get("loginId").getAsString());

		intent = new Intent(app, ModifyEmailActivity.class).putExtra("userId", userId).putExtra("email", "");
		ModifyEmailActivity email = launch(ModifyEmailActivity.class, intent, "完成");
		type(email, R.id.modifyemail_etmail, "ly@example.com");
		click(email, "完成");
		idleUntil(finished(email));
		assertEquals(10005, shadowOf(email).getResultCode());
		assertEquals("ly@example.com", user.get("email").getAsString());

		intent = new Intent(app, ModifyAddressActivity.class).putExtra("userId", userId).putExtra("address", "");
		ModifyAddressActivity address = launch(ModifyAddressActivity.class, intent, "完成");
		type(address, R.id.modifyaddress_etxAddress, "北京市朝阳区建国路1号");
		click(address, "完成");
		idleUntil(finished(address));
		assertEquals(10006, shadowOf(address).getResultCode());
		assertEquals("北京市朝阳区建国路1号", user.get("address").getAsString());

		UserInfoDto info = new UserInfoDto();
		info.setRelationship("本人");
		info.setAvatarId("header_woman");
		// The identity screen receives the token, not the user id, as its userId extra.
		intent = new Intent(app, ModifyIdentityInfoActivity.class).putExtra("userId", app.getToken())
				.putExtra("userinfo", info).putExtra("RealName", "").putExtra("Idenno", "");
		ModifyIdentityInfoActivity identity = launch(ModifyIdentityInfoActivity.class, intent, "完成");
		type(identity, R.id.modifyidentityinfo_etName, "刘洋");
		type(identity, R.id.modifyidentityinfo_etIdCart, "11010519900215100x");
		click(identity, "完成");
		idleUntil(finished(identity));
		assertEquals("刘洋", user.get("name").getAsString());
		assertEquals("11010519900215100X", user.get("idCardNo").getAsString());
		// The avatar stored for the user comes from the userinfo extra, not from a typed field.
		assertEquals("header_woman", user.get("avatarId").getAsString());

		// another user cannot take that login name
		intent = new Intent(app, ModifyLoginNameActivity.class).putExtra("userId", logIn(newPhone(), "secret88"));
		// A second login makes another user the current one; that user asks for the first user's
		// login name.
		name = launch(ModifyLoginNameActivity.class, intent, "完成");
		type(name, R.id.modifymobilenumber_etxTel, "ln" + phone.substring(5));
		click(name, "完成");
		clickDialog("是");
		toastSays(app.getString(R.string.error_hint_longinidexist));
	}

	@Test
	public void personalInfoListAndPushedMessages() throws Exception {
		String phone = newPhone();
		logIn(phone, "secret77");
		UserInfoDto info = new UserInfoDto();
		info.setUserId(app.getToken());
		info.setRelationshipCode("01");
		info.setRelaPhone(phone);
		Intent intent = new Intent(app, PersonalInfoListActivity.class).putExtra("userinfo", info)
				.putExtra("formUi", "personalCenter");
		PersonalInfoListActivity list = launch(PersonalInfoListActivity.class, intent, "登录密码");
		click(list, "登录密码");
		// The password entry of the list opens the password change screen.
		follow(list, ModifyPasswordActivity.class, "当前密码");

		launch(PersonalCenterActivity.class, null, null);
		// The broadcast is restricted to the app's package and carries an XML message addressed to
		// the phone.
		app.sendBroadcast(new Intent(PersonalCenterActivity.MESSAGE_RECEIVED_ACTION).setPackage(app.getPackageName())
				.putExtra(PersonalCenterActivity.KEY_MESSAGE,
						"<message><toUser>" + phone + "</toUser><messageType>1</messageType><content>您的报告已出</content></message>"));
		// Running the main looper delivers the broadcast before the message list is opened.
		shadowOf(Looper.getMainLooper()).idle();
		// The message list must show the pushed content.
		launch(MessageListActivity.class, null, "您的报告已出");
	}
}
