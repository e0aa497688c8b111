/*
 * Collects the phone number, SMS code, real name, ID number and password for a chosen login id and
 * registers it in two server calls, both run off the UI thread through save(Message). The first
 * call requests an SMS code and keeps the returned sig. The second sends a UserInfoDto built from
 * the fields, and it is refused until a sig is held. Nothing loads at start, and onHandleMessage
 * tells the two replies apart by their what code.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.dto.UserInfoDto;
import com.neusoft.healthcarebao.newdto.PhoneVerificationCodeDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.ValidateUtil;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.MyCountTimer;

/**
 * 用户名注册第二步：为 RegisterUserLoginIdActivity 选定的用户名（"loginId" extra）填写手机号码、
 * 短信验证码、姓名、身份证号和密码并注册；成功后打开登录页，带上用户名和加密的密码。
 */
public class RegisterUserInfoActivity extends HealthcarebaoNetworkActivity {
	private static final int getVerifyWhat = 1;
	private static final int registerWhat = 2;

	private IUserService service;
	private String loginId;
	private EditText etxMobile;
	private EditText etxVerify;
	private EditText etxRealName;
	private EditText etxIdCard;
	private EditText etxPwd;
	private Button btnGetVerify;
	/** 验证码的业务信息，注册时回传 */
	private String sig;
	/**
	 * Counts code requests on this screen; each request increments it before sending, so the first
	 * call sends 1.
	 */
	private int getCount = 0;
	private UserInfoDto user;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_register_user_info;
	}

	@Override
	protected void onInit() {
		service = app.getServiceFactory().CreateUserService();
		loginId = getIntent().getStringExtra("loginId");
		((TextView) findViewById(R.id.tv_login_id)).setText("用户名：" + loginId);
		etxMobile = (EditText) findViewById(R.id.etx_mobile);
		etxVerify = (EditText) findViewById(R.id.etx_verify);
		etxRealName = (EditText) findViewById(R.id.etx_real_name);
		etxIdCard = (EditText) findViewById(R.id.etx_idcard);
		etxPwd = (EditText) findViewById(R.id.etx_pwd);
		btnGetVerify = (Button) findViewById(R.id.btn_get_verify);
		btnGetVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The untrimmed text is validated, but the number that is sent is trimmed.
				if (ValidateUtil.PhoneNumber(etxMobile.getText().toString())) {
					getCount++;
					Message msg = new Message();
					msg.what = getVerifyWhat;
					msg.obj = etxMobile.getText().toString().trim();
					save(msg);
				}
			}
		});
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateiput()) {
					// sig stays null until a code request has succeeded and its result has parsed,
					// so registering without one only shows a hint.
					if (sig == null) {
						Toast.makeText(RegisterUserInfoActivity.this, "请先获取验证码", Toast.LENGTH_LONG).show();
						return;
					}
					// user is kept in a field because onSave reads it on the worker thread after
					// this click handler has returned.
					user = new UserInfoDto();
					user.setAppid(AppUtil.getAppCode());
					user.setLoginId(loginId);
					user.setRelaPhone(etxMobile.getText().toString().trim());
					user.setRealName(etxRealName.getText().toString().trim());
					// Upper-casing turns, for example, a trailing x into X.
					user.setIdenno(etxIdCard.getText().toString().trim().toUpperCase());
					user.setIdenType("0");
					user.setCountryId("中国");
					user.setRelationshipCode("01");
					user.setAvatarId("header_common");
					// Only the MD5 of the password is sent, and the same hash is later handed to
					// the login screen.
					user.setPwd(EncryptAndDecrypt.MD5(etxPwd.getText().toString()));
					// The SMS code the user typed is sent in the memo field.
					user.setMemo(etxVerify.getText().toString().trim());
					// 业务信息
					user.setId(sig);
					Message msg = new Message();
					msg.what = registerWhat;
					save(msg);
				}
			}
		});
		initActionBar();
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("填写注册信息");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	private boolean validateiput() {
		return ValidateUtil.PhoneNumber(etxMobile.getText().toString())
				&& ValidateUtil.VerfiyCode(etxVerify.getText().toString())
				&& ValidateUtil.Name(etxRealName.getText().toString())
				&& ValidateUtil.IdCard(null, etxIdCard.getText().toString())
				&& ValidateUtil.Pwd(etxPwd.getText().toString());
	}

	@Override
	protected boolean isLoadData() {
		// Nothing is fetched when the screen opens; work starts only from the two buttons.
		return false;
	}

	@Override
	protected void onLoadData() throws NetworkException {
	}

	@Override
	protected void onSave(Message msg) throws NetworkException {
		if (msg.what == getVerifyWhat) {
			// The reply string replaces the phone number in msg.obj, and setMessage sends a copy
			// of msg to the UI thread.
			msg.obj = service.getMobileRegVerifyNumber(msg.obj.toString(), getCount);
		} else if (msg.what == registerWhat) {
			msg.obj = service.RegSaveUserInfo(user);
		}
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// A null reply shows the server error hint and stops here.
		ResultDto<String> result = msg.obj == null ? null : ResultDto.parse(msg.obj.toString());
		if (result == null) {
			Toast.makeText(this, R.string.hint_server_erro, Toast.LENGTH_LONG).show();
			return;
		}
		if (msg.what == getVerifyWhat) {
			if (result.getRn() == 0) {
				PhoneVerificationCodeDto code = PhoneVerificationCodeDto.parse(result.getResultString());
				sig = code == null ? null : code.getSig();
				// The countdown starts only on success and is given the button's current text.
				new MyCountTimer(btnGetVerify, btnGetVerify.getText().toString()).start();
			}
			Toast.makeText(this, result.getRd(), Toast.LENGTH_LONG).show();
		} else if (msg.what == registerWhat) {
			if (result.getRn() == 0) {
				Toast.makeText(this, "注册成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("loginUserName", loginId);
				// The login screen gets the hashed password plus the length of the plain password,
				// for example "8" for an eight-character one.
				intent.putExtra("loginUserPwd", user.getPwd());
				intent.putExtra("pwdLength", String.valueOf(etxPwd.getText().toString().length()));
				startActivity(intent);
				// Finishing removes this screen, so pressing back on the login screen does not
				// return to the filled form.
				finish();
			} else {
				Toast.makeText(this, "注册失败，" + result.getRd(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
