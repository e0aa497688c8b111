/*
 * Walks the account screens as a user would, starting either from the 我的 tab of the main frame or
 * from a single launched screen. Outcomes are checked on screen through texts and toasts, and in
 * the server replacement's store through user, code, token and family member records. SMS codes
 * are read back from the store and the picture code from VerificationCodeUtil, and passwords are
 * compared as their MD5 digest. giveBack hands back the results of screens started for a result,
 * and resume brings a screen to the front by hand where Android would do so after the screen above
 * it closes.
 */
package com.neusoft.healthcarebao.appuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.EncryptAndDecrypt;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.VerificationCodeUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The account screens of the personal centre: sign up, log in and out, passwords, the phone number. */
public class AccountTest extends AccountScreens {

	/** The personal centre tab of a freshly started app. */
	private Activity centre() throws Exception {
		// The frame is ready once its first tab shows 预约挂号, and 我的 switches to the personal centre
		// tab.
		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "预约挂号");
		click(frame, "我的");
		// The tab's screen is an embedded activity, so clicks and started screens are checked on
		// it rather than on the frame.
		return frame.getLocalActivityManager().getCurrentActivity();
	}

	/** 个人信息 while nobody is logged in opens the login screen. */
	private LoginActivity loginFrom(Activity centre) throws Exception {
		// While nobody is logged in, the 未登录 row leads to the login screen.
		click(centre, "未登录");
		return follow(centre, LoginActivity.class, "用户登录");
	}

	/**
	 * Fills both fields and taps log in; server answers arrive later, so callers wait for a toast
	 * or for the screen to finish.
	 */
	private static void logInWith(LoginActivity login, String phone, String password) {
		type(login, R.id.login_etxUserID_list, phone);
		type(login, R.id.login_etxUserPassword, password);
		tap(login, R.id.login_btnLogon);
	}

	private SigninActivity signUpScreen(LoginActivity login) throws Exception {
		// Registering first shows a dialog that must be confirmed before the sign up screen opens.
		tap(login, R.id.login_btnRegist);
		clickDialog("确定");
		return follow(login, SigninActivity.class, "用户注册");
	}

	private void fillSignUp(SigninActivity signin, String phone, String password) throws Exception {
		type(signin, R.id.etx_phone, phone);
		// Requesting a code makes the server store one for the phone, and code() reads the latest
		// of them back.
		tap(signin, R.id.btn_verify);
		toastSays("成功获取验证码");
		type(signin, R.id.etx_verfiy, code(phone));
		type(signin, R.id.etx_pwd, password);
		// The picture code that the screen expects is the one the VerificationCodeUtil singleton
		// generated last.
		type(signin, R.id.verification_code, VerificationCodeUtil.getInstance().getCode());
	}

	@Test
	public void signUpWithAnSmsCodeThenLogInWithTheRememberedPassword() throws Exception {
		// The phone has no user and no code yet, so the sign up is a new one.
		String phone = newPhone();
		Activity centre = centre();
		LoginActivity login = loginFrom(centre);
		SigninActivity signin = signUpScreen(login);
		fillSignUp(signin, phone, "secret77");
		tap(signin, R.id.btn_signin);
		toastSays("注册成功。");
		JsonObject user = user(phone);
		// Only the MD5 digest of the password is stored.
		assertEquals(EncryptAndDecrypt.MD5("secret77"), user.get("password").getAsString());
		// Signing up creates no family member; the app offers to add one next.
		assertTrue(server.store.where("familyMembers", "userId", user.get("id").getAsString()).isEmpty());
		assertFalse(signin.isFinishing());

		// the app asks to add the patient 本人
		clickDialog("确定");
		// Confirming closes sign up and starts the add-member screen, telling it that the user has
		// no own patient yet.
		assertTrue(signin.isFinishing());
		Intent add = started(signin);
		assertEquals(AddFamilyMemberActivity.class.getName(), add.getComponent().getClassName());
		// getBooleanExtra defaults to true here, so a false proves that the extra was set.
		assertFalse(add.getBooleanExtra("isHasOwn", true));

		// back on the login screen the phone and the password are filled in
		resume(login);
		// The resumed login screen shows the new phone, and the password is filled in as well,
		// since tapping log in succeeds without typing it.
		assertEquals(phone, ((android.widget.EditText) login.findViewById(R.id.login_etxUserID_list)).getText().toString());
		tap(login, R.id.login_btnLogon);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.isLogin();
			}
		});
		// userOf maps the app's token back to the user that sign up created.
		assertEquals(user.get("id").getAsString(), server.store.userOf(app.getToken()));
	}

	@Test
	public void signUpRefusals() throws Exception {
		String phone = newPhone();
		SigninActivity signin = launch(SigninActivity.class, null, "用户注册");
		// A seven-digit number fails the local check, so no code is requested from the server.
		type(signin, R.id.etx_phone, "1392100");
		tap(signin, R.id.btn_verify);
		assertEquals("请输入正确的11位手机号码", latestToast());
		assertNull(server.store.find("verifyCodes", "phone", "1392100"));

		fillSignUp(signin, phone, "secret77");
		// A wrong picture code is refused at once, before any request is sent.
		type(signin, R.id.verification_code, "????");
		tap(signin, R.id.btn_signin);
		assertEquals("图片验证码输入错误！", latestToast());

		type(signin, R.id.verification_code, VerificationCodeUtil.getInstance().getCode());
		// The picture code is right now, and the SMS code differs from the real one: wrongCode
		// adds one modulo 1000000, so 999999 becomes 000000.
		type(signin, R.id.etx_verfiy, wrongCode(phone));
		tap(signin, R.id.btn_signin);
		toastSays("注册失败,验证码不正确");
		assertNull(user(phone));

		// a registered phone
		fillSignUp(signin, "13800000001", "secret77");
		// 13800000001 already has a user, so the server refuses the sign up.
		tap(signin, R.id.btn_signin);
		toastSays("注册失败,该手机号已注册");
	}

	@Test
	public void logInFromThePersonalCentreAndLogOut() throws Exception {
		String phone = newPhone();
		// account creates the user and then logs out again, so the centre starts logged out.
		String userId = account(phone, "secret77");
		Activity centre = centre();
		LoginActivity login = loginFrom(centre);
		((CheckBox) login.findViewById(R.id.save_pwd)).setChecked(true);
		logInWith(login, phone, "secret77");
		idleUntil(finished(login));
		// The login screen closes with RESULT_OK, which is what the centre needs to go on.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(app.isLogin());
		String token = app.getToken();
		assertEquals(userId, server.store.userOf(token));
		// The app keeps the user's loginKey from the server as its key.
		assertEquals(user(phone).get("loginKey").getAsString(), app.getKey());

		// the personal centre goes on to 个人信息, which shows the remembered phone
		giveBack(centre, login);
		// giveBack delivers the login result to the centre, which then opens 个人信息 showing the
		// phone.
		follow(centre, MyUserInfoActivity.class, phone);

		// resume brings the centre back to the front, as if 个人信息 had closed.
		resume(centre);
		click(centre, "退出登录");
		clickDialog("确定");
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !app.isLogin();
			}
		});
		// Logging out also ends the session on the server, so the old token maps to no user.
		assertNull(server.store.userOf(token));

		// another user logs in without 记住密码: 个人信息 shows that user's phone
		String other = newPhone();
		account(other, "secret88");
		centre = centre();
		login = loginFrom(centre);
		((CheckBox) login.findViewById(R.id.save_pwd)).setChecked(false);
		logInWith(login, other, "secret88");
		idleUntil(finished(login));
		// Without 记住密码, no password is saved under pwd in the app_info preferences.
		assertFalse(app.getSharedPreferences("app_info", 0).contains("pwd"));
		giveBack(centre, login);
		follow(centre, MyUserInfoActivity.class, other);
	}

	@Test
	public void loginRefusals() throws Exception {
		LoginActivity login = launch(LoginActivity.class, null, "用户登录");
		// The short phone fails a local check, so its toast is there at once; the two cases after
		// it need the server's answer.
		logInWith(login, "1380000", "secret77");
		assertEquals("请输入正确的11位手机号码", latestToast());
		logInWith(login, "13800000001", "wrong77");
		toastSays("手机号或密码不正确");
		logInWith(login, newPhone(), "secret77");
		toastSays("该手机号尚未注册");
		assertFalse(app.isLogin());
		// The login screen stays open after each refusal.
		assertFalse(login.isFinishing());
	}

	/**
	 * Runs the recovery screen from login: it requests an SMS code, types the right code or a
	 * wrong one, the new password and the picture code, then submits.
	 */
	private void findPassword(LoginActivity login, String phone, boolean rightCode, String password) throws Exception {
		tap(login, R.id.login_etxfindpassword);
		FindPasswordActivity find = follow(login, FindPasswordActivity.class, "获取验证码");
		type(find, R.id.etx_phone, phone);
		tap(find, R.id.btn_verify);
		toastSays("成功获取验证码");
		type(find, R.id.etx_verfiy, rightCode ? code(phone) : wrongCode(phone));
		type(find, R.id.etx_pwd, password);
		type(find, R.id.verification_code, VerificationCodeUtil.getInstance().getCode());
		tap(find, R.id.btn_submit);
	}

	@Test
	public void recoverThePasswordThenOnlyTheNewOneLogsIn() throws Exception {
		String phone = newPhone();
		account(phone, "oldpass1");
		LoginActivity login = loginFrom(centre());
		findPassword(login, phone, true, "newpass1");
		toastSays(login.getString(R.string.findpassword_successHint));
		// The server stores the digest of the new password.
		assertEquals(EncryptAndDecrypt.MD5("newpass1"), user(phone).get("password").getAsString());

		// The old password no longer logs in, while the new one does and closes the login screen.
		logInWith(login, phone, "oldpass1");
		toastSays("手机号或密码不正确");
		logInWith(login, phone, "newpass1");
		idleUntil(finished(login));
		assertTrue(app.isLogin());
	}

	@Test
	public void recoveryRefusals() throws Exception {
		String phone = newPhone();
		account(phone, "oldpass1");
		LoginActivity login = launch(LoginActivity.class, null, "用户登录");
		findPassword(login, phone, false, "newpass1");
		toastSays(login.getString(R.string.findpassword_failHint));
		// A wrong code leaves the stored password unchanged.
		assertEquals(EncryptAndDecrypt.MD5("oldpass1"), user(phone).get("password").getAsString());

		FindPasswordActivity find = launch(FindPasswordActivity.class, null, "获取验证码");
		type(find, R.id.etx_phone, newPhone());
		tap(find, R.id.btn_verify);
		// An unregistered phone is refused as soon as the code is requested.
		toastSays("获取验证码错误提示：该手机号尚未注册");
	}

	@Test
	public void changeThePasswordFromMyAccount() throws Exception {
		String phone = newPhone();
		logIn(phone, "oldpass1");
		Activity centre = centre();
		// Now that a user is logged in, the same 未登录 click leads to 个人信息 instead of the login
		// screen.
		click(centre, "未登录");
		MyUserInfoActivity info = follow(centre, MyUserInfoActivity.class, "修改密码");
		click(info, "修改密码");
		ModifyPasswordActivity modify = follow(info, ModifyPasswordActivity.class, "当前密码");
		changePassword(modify, "oldpass1", "newpass1", "newpass1");
		toastSays("密码修改成功");
		// A successful change closes the screen.
		assertTrue(modify.isFinishing());
		assertEquals(EncryptAndDecrypt.MD5("newpass1"), user(phone).get("password").getAsString());
	}

	private static void changePassword(ModifyPasswordActivity modify, String old, String new1, String new2) {
		type(modify, R.id.modifypassword_etCurrentPassword, old);
		type(modify, R.id.modifypassword_etNewPassword1, new1);
		type(modify, R.id.modifypassword_etNewPassword2, new2);
		tap(modify, R.id.btn_submit);
	}

	@Test
	public void passwordChangeRefusals() throws Exception {
		String phone = newPhone();
		logIn(phone, "oldpass1");
		ModifyPasswordActivity modify = launch(ModifyPasswordActivity.class, null, "当前密码");
		// The two new passwords differ, which is refused before any request.
		changePassword(modify, "oldpass1", "newpass1", "newpass2");
		assertEquals("两次输入的密码不一致，请重新输入", latestToast());
		// Three characters fall under the six-character minimum.
		changePassword(modify, "oldpass1", "new", "new");
		assertEquals("密码为6-16位字母、数字或符号", latestToast());
		// Only the server can tell that the current password is wrong, so this toast is waited
		// for.
		changePassword(modify, "wrongpw1", "newpass1", "newpass1");
		toastSays("密码修改失败：原密码不正确");
		assertFalse(modify.isFinishing());
		assertEquals(EncryptAndDecrypt.MD5("oldpass1"), user(phone).get("password").getAsString());
	}

	private ModifyPhoneNumberActivity changePhone(String phone, String newPhone, boolean rightCode) throws Exception {
		ModifyPhoneNumberActivity modify = launch(ModifyPhoneNumberActivity.class, null, phone);
		type(modify, R.id.modifymobilenumber_etxTel, newPhone);
		// Codes already sent to the new phone are counted first, so the wait below ends only when
		// a new code arrives and not on an earlier one.
		final int sent = server.store.where("verifyCodes", "phone", newPhone).size();
		tap(modify, R.id.regist_etxgetverify);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.store.where("verifyCodes", "phone", newPhone).size() > sent;
			}
		});
		// code() then returns the newly sent code, while wrongCode returns a different one.
		type(modify, R.id.regist_etxverify, rightCode ? code(newPhone) : wrongCode(newPhone));
		tap(modify, R.id.btn_submit);
		return modify;
	}

	@Test
	public void changeThePhoneNumberWithACodeSentToTheNewOne() throws Exception {
		String phone = newPhone();
		String userId = account(phone, "secret77");
		LoginActivity login = loginFrom(centre());
		((CheckBox) login.findViewById(R.id.save_pwd)).setChecked(true);
		// This login goes through the screen, unlike account(), whose logIn is followed by a
		// logout.
		logInWith(login, phone, "secret77");
		idleUntil(finished(login));

		String newPhone = newPhone();
		changePhone(phone, newPhone, true);
		toastSays("电话号码修改成功");
		// The user's record now holds the new phone.
		assertEquals(newPhone, server.store.find("users", "id", userId).get("phone").getAsString());
		// Both screens then show the new number.
		launch(ModifyPhoneNumberActivity.class, null, newPhone);
		launch(MyUserInfoActivity.class, null, newPhone);
	}

	@Test
	public void phoneChangeRefusals() throws Exception {
		String phone = newPhone();
		logIn(phone, "secret77");
		// The phone is put into the app_info preferences so the phone screen has the current
		// number to show, which changePhone waits for.
		app.getSharedPreferences("app_info", 0).edit().putString("phone", phone).commit();
		// 13800000001 already has a user, so the change is refused even with the right code.
		changePhone(phone, "13800000001", true);
		toastSays("电话号码修改失败:该手机号已注册");
		changePhone(phone, newPhone(), false);
		toastSays("电话号码修改失败:验证码不正确");
		// Neither refusal changed the stored phone.
		assertEquals(phone, user(phone).get("phone").getAsString());
	}

	@Test
	public void thePickersFillTheNewPatient() throws Exception {
		logIn(newPhone(), "secret77");
		AddFamilyMemberActivity add = launch(AddFamilyMemberActivity.class,
				new Intent(app, AddFamilyMemberActivity.class).putExtra("isHasOwn", false), "姓名");
		// Each field opens its own picker screen for a result, and once giveBack returns that
		// result the form shows the value.
		click(add, "姓名");
		ModifyContentActivity name = follow(add, ModifyContentActivity.class, "确定");
		type(name, R.id.etx_value, "李娜");
		tap(name, R.id.btn_ok);
		giveBack(add, name);
		assertEquals("李娜", ((TextView) add.findViewById(R.id.tv_name)).getText().toString());

		click(add, "证件");
		IdCardActivity idCard = follow(add, IdCardActivity.class, "证件类型");
		click(idCard, "证件类型");
		AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picks the first entry of the type list, which the form later shows as 身份证号.
		types.getListView().performItemClick(null, 0, 0);
		// Seventeen characters is one short of an 18-character ID card number.
		type(idCard, R.id.etx_idcard_no, "11010519900215100");
		tap(idCard, R.id.btn_ok);
		assertEquals("请输入正确的身份证号码", latestToast());
		assertFalse(idCard.isFinishing());
		// A lowercase x as the last character is accepted and shown in upper case.
		type(idCard, R.id.etx_idcard_no, "11010519900215100x");
		tap(idCard, R.id.btn_ok);
		giveBack(add, idCard);
		assertEquals("11010519900215100X", ((TextView) add.findViewById(R.id.tv_idCard)).getText().toString());
		assertEquals("身份证号", ((TextView) add.findViewById(R.id.tv_idCardType)).getText().toString());
		// The birth date comes from characters 7 to 14 of the number: 19900215 gives 1990/02/15.
		assertEquals("1990/02/15", ((TextView) add.findViewById(R.id.tv_dateofbirth)).getText().toString());

		click(add, "头像");
		SelectHeaderPicActivity pictures = follow(add, SelectHeaderPicActivity.class, "头像选择");
		final GridView grid = (GridView) pictures.findViewById(R.id.gvw_header_pics);
		// The grid gets its adapter later, so the click waits for it.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		// Position 2 is the picture that the form then tags header_woman.
		grid.performItemClick(null, 2, 2);
		giveBack(add, pictures);
		assertEquals("header_woman", add.findViewById(R.id.iv_head).getTag());
	}

	@Test
	public void theCentreShowsTheDownloadCodeAndAbout() throws Exception {
		Activity centre = centre();
		// The test waits until apk_url has been loaded into the configuration, since the code
		// screen shows that address.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppUtil.GetConfigValueByKey("apk_url").length() > 0;
			}
		});
		click(centre, "二维码");
		// The code screen shows the download address on port 9002 of the app's host and draws an
		// image for it.
		CodeActivity code = follow(centre, CodeActivity.class, "http://" + MyApp.getHost() + ":9002/download/patient.apk");
		assertNotNull(((ImageView) code.findViewById(R.id.iv_code)).getDrawable());
		click(centre, "关于");
		follow(centre, AboutActivity.class, "功能介绍");
	}

	/** The screen comes to the front again, as when the screen above it closes. */
	private static void resume(Activity activity) {
		((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation()
				.callActivityOnResume(activity);
	}
}
