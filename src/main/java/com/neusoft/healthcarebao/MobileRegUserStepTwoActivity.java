/*
 * Middle registration step: given a mobile number, a verification code, a signature (sig) and a
 * code lifetime from the intent, it collects name, ID card and password, then registers. The flag
 * isSaveNextStep tells the shared onSave whether Next (register, what 2) or resend code (what 1)
 * was pressed, and onHandleMessage branches on those codes. A Timer ticks each second into a
 * Handler that counts payTimeOut down on the resend label; a lifetime of -1 hides the code field
 * and resend button and starts no timer.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.neusoft.healthcarebao.util.ValidateUiIput;
import com.neusoft.widget.ActionBar;

import java.util.Timer;
import java.util.TimerTask;

public class MobileRegUserStepTwoActivity extends HealthcarebaoNetworkActivity {
	private Button btn_next_step;// 下一步
	private Button btn_renew_varify_number;// 重新获取验证码
	private EditText etx_real_name;// 用户真实姓名
	private EditText ext_password;// 用户密码
	private EditText idCard;// 用户身份证号码
	private IUserService userService;// 后台服务对象
	private UserInfoDto user;
	private EditText etx_varify_number;// 验证码输入框
	private String verifyNumber;// 验证码
	private String mobileNumber;// 用户手机号码
	private TextView tvHint;// 提示文本
	/**
	 * Sent as the user's id when registering and replaced by the one returned with each resent
	 * code.
	 */
	private String sig;// 业务信息

	/**
	 * 验证码重新获取的计数器 倒计时
	 */
	private int payTimeOut = 60;

	/**
	 * 信息刷新频率
	 */
	private int cycleTime = 1000;

	private Timer timer;
	private TimerTask task;
	/**
	 * The lifetime in seconds is also the countdown's starting value.
	 */
	private int reg_login_verify_time = 60;//验证码的有效时间 由后台获取 取值为-1时 则表示不使用验证码
	private boolean isSaveNextStep = false;
	/**
	 * Incremented before each resend, so the first resend asks the service with count 2.
	 */
	private int getCount = 1;//获取验证码的次数

	/**
	 * 倒计时间
	 */
	private Handler handlerRefreshTime = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			payTimeOut--;// 更新当前倒计时时间
			if (payTimeOut > -1) {
				String miniutes = String.format("%02d", payTimeOut);
				btn_renew_varify_number.setText("重新获取(" + miniutes + "秒)");
			} else {
				verifyNumber = "";
				btn_renew_varify_number.setEnabled(true);
			}
		}
	};

	/**
	 * 定时更新时间
	 */
	private void updateDateTime() {
		// The timer task only posts an empty message because views may be touched only from the
		// handler's thread; delay 0 gives an immediate first tick, then one every cycleTime ms.
		timer = new Timer(true);
		task = new TimerTask() {
			public void run() {
				handlerRefreshTime.sendEmptyMessage(0);
			}
		};
		timer.schedule(task, 0, cycleTime);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer and clearing queued messages stops ticks from updating buttons
		// after destroy.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		handlerRefreshTime.removeCallbacksAndMessages(null);
	}

	protected int onGetLayout() {
		return R.layout.activity_mobile_reg_user_step_two;
	}

	protected void onInit() {
		userService = super.app.getServiceFactory().CreateUserService();
		verifyNumber = getIntent().getStringExtra("verifyNumber");
		mobileNumber = getIntent().getStringExtra("mobileNumber");
		sig = getIntent().getStringExtra("sig");
		// Integer.parseInt throws NumberFormatException if this extra is missing or not a whole
		// number, so the launching screen must supply it.
		reg_login_verify_time = Integer.parseInt(getIntent().getStringExtra("reg_login_verify_time"));
		payTimeOut = reg_login_verify_time;
		etx_real_name = (EditText) findViewById(R.id.etx_real_name);
		ext_password = (EditText) findViewById(R.id.ext_password);
		idCard = (EditText) findViewById(R.id.etx_idcard);
		tvHint = (TextView) findViewById(R.id.textView3);
		tvHint.setText(AppUtil.GetConfigValueByKey("hint_mobile_reg_two"));
		// Only the name is watched: each edit re-runs validateTextChange and enables Next only
		// while the name passes.
		etx_real_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean validateult = validateTextChange();
				btn_next_step.setEnabled(validateult);
			}
		});
		etx_varify_number = (EditText) findViewById(R.id.etx_varify_number);
		btn_renew_varify_number = (Button) findViewById(R.id.btn_renew_varify_number);
		// -1 means codes are off; otherwise resend stays disabled until the countdown reaches -1.
		if (reg_login_verify_time == -1) {
			etx_varify_number.setVisibility(View.GONE);
			btn_renew_varify_number.setVisibility(View.GONE);
		} else {
			btn_renew_varify_number.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					isSaveNextStep = false;
					save();
				}
			});
			btn_renew_varify_number.setEnabled(false);
		}
		btn_next_step = (Button) findViewById(R.id.btn_next_step);
		btn_next_step.setEnabled(false);
		btn_next_step.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (validateiput()) {
					// With codes off an empty code is sent; otherwise the typed code replaces the
					// one from the intent.
					if(reg_login_verify_time == -1){
						verifyNumber = "";
					}else{
						verifyNumber = etx_varify_number.getText().toString();
					}
					isSaveNextStep = true;
					save();
				}
			}
		});
		initActionBar();
		if (reg_login_verify_time != -1) {
			updateDateTime();
		}
	}

	@Override
	protected boolean isLoadData() {
		return false;
	}

	protected void onLoadData() throws NetworkException {
	}

	private void initActionBar() {
		ActionBar ab = (ActionBar) findViewById(R.id.ab_title);
		ab.setTitle(R.string.title_activity_mobile_reg_user_step_two);
		ab.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	protected void onSave() throws NetworkException {
		Message msg = getHandlerMessage();
		// Builds a fresh UserInfoDto from the form; the password is stored as its MD5 hash, the
		// code travels in memo and the signature in id.
		if (isSaveNextStep) {
			user = new UserInfoDto();
			user.setAppid(AppUtil.getAppCode());
			user.setRealName(etx_real_name.getText().toString());
			user.setRelaPhone(mobileNumber);
			user.setIdenno(idCard.getText().toString());
			String pwd=EncryptAndDecrypt.MD5(ext_password.getText().toString());
			user.setPwd(pwd);
			// 默认单选患者身份证 为0
			user.setIdenType("0");
			if (user.getAvatarId() == null
					|| user.getAvatarId().trim().length() == 0) {
				user.setAvatarId("header_common");
			}
			if (user.getRelationshipCode() == null
					|| user.getRelationshipCode().trim().length() == 0) {
				user.setRelationshipCode("01");
			}
			user.setMemo(verifyNumber);
			// 业务信息
			user.setId(sig);
			String value = userService.RegSaveUserInfo(user);
			msg.obj = value;
			msg.what = 2;
		} else {
			// 重新获取验证码
			if (reg_login_verify_time != -1) {
				getCount++;
				String newCode = userService.getMobileRegVerifyNumber(mobileNumber, getCount);
				msg.obj = newCode;
			} else {
				msg.obj = "1";
			}
			msg.what = 1;
		}
		setMessage(msg);
	}

	/**
	 * 下一步
	 */
	private void NextStep() {
		// Builds a partial user (name, phone, hashed password) for MobileRegUserStepThreeActivity,
		// whose onInit reads these two extras; pwdLength is the plain password's length, not the
		// hash's.
		user = new UserInfoDto();
		user.setRealName(etx_real_name.getText().toString());
		user.setRelaPhone(mobileNumber);
		String pwd=EncryptAndDecrypt.MD5(ext_password.getText().toString());
		user.setPwd(pwd);
		Intent intent = new Intent(MobileRegUserStepTwoActivity.this,
				MobileRegUserStepThreeActivity.class);
		intent.putExtra("userinfo", user);
		intent.putExtra("pwdLength", String.valueOf(ext_password.getText().toString().length()));
		startActivity(intent);
	}

	@SuppressWarnings("static-access")
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 1:// 获取验证码
			// The reply is parsed once into rd, while the "-2" and "-3" checks compare the raw
			// text; rn 10001, rn 10009 and the raw codes each pick a hint.
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				ResultDto<String> rd = (ResultDto<String>) ResultDto.parse(msg.obj.toString(), ResultDto.class);
				if (rd.getRn() == 10001) {
					String hint = getString(R.string.mobile_repeat_activity_mobile_reg_user_step_one);
					Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
				} else if (msg.obj.equals("-2")) {
					String hint = getString(R.string.next_erro_activity_mobile_reg_user_step_one);
					Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
				}else if (msg.obj.equals("-3")) {
					String hint = getString(R.string.next_erro_activity_mobile_reg_user_step_one);
					Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
				}else if (rd.getRn() == 10009) {
					String hint = getString(R.string.verify_number_erro_activity_mobile_reg_user_step_one);
					Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
				} else if(rd.getRn() == 0){
					// On rn 0 the payload yields the new signature; the code field and Next (if
					// the name passes) are enabled, resend is locked, and resetting payTimeOut
					// restarts the visible countdown on the still-running timer.
					PhoneVerificationCodeDto rv = ((PhoneVerificationCodeDto) PhoneVerificationCodeDto.parse(rd.getResultString(),PhoneVerificationCodeDto.class));
					if (validateTextChange()) {
						btn_next_step.setEnabled(true);
					}
					btn_renew_varify_number.setEnabled(false);
					etx_varify_number.setEnabled(true);
					String hint = getString(R.string.repeat_get_activity_mobile_reg_user_step_one);
					Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
					verifyNumber=msg.obj.toString();
					sig = rv.getSig();
					payTimeOut = reg_login_verify_time;
				}
			}
			break;
		case 2:
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				ResultDto<String> rd = (ResultDto<String>) ResultDto.parse(msg.obj.toString(), ResultDto.class);
				// Success sends the phone number and hashed password to login plus the plain
				// password's length; rn 10009 means a wrong code and anything else gets the
				// generic save hint.
				if (rd.getRn() == 0) {
					Toast.makeText(this, "注册成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(MobileRegUserStepTwoActivity.this, LoginActivity.class);
					intent.putExtra("loginUserName", user.getRelaPhone());
					intent.putExtra("loginUserPwd", user.getPwd());
					intent.putExtra("pwdLength", String.valueOf(ext_password.getText().toString().length()));
					startActivity(intent);
				} else if (rd.getRn() == 10009) {
					String hint = getString(R.string.verify_number_erro_activity_mobile_reg_user_step_one);
					Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
				} else {
					String hint = getString(R.string.hint_save_no_cacth_erro);
					Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检查文本输入框发生改变时候触发事件
	 */
	private boolean validateTextChange() {
		// Called on every name edit, so it checks only the name, with the realNameNoHint rule
		// instead of the realName rule used on submit.
		boolean result = false;
		ValidateUiIput vui = new ValidateUiIput(this);
		// 验证姓名 是否为中文,英文
		result = vui.validate(etx_real_name, ValidateUiInputType.realNameNoHint);

		return result;
	}

	/**
	 * 验证输入是否合法
	 */
	private boolean validateiput() {
		// Checks run in order name, ID card, non-empty password, then the password_minLength
		// integer resource, returning false at the first failure.
		ValidateUiIput vui = new ValidateUiIput(this);

		// 验证姓名 是否为中文,英文
		if (vui.validateRequireIsNull(etx_real_name)
				|| !vui.validate(etx_real_name, ValidateUiInputType.realName)) {
			return false;
		}
		// 验证身份证号码 是否合法
		if (vui.validateRequireIsNull(idCard)
				|| !vui.validate(idCard, ValidateUiInputType.idCard)) {
			return false;
		}

		// 验证密码是否为空
		if (vui.validateRequireIsNull(ext_password)) {
			return false;
		}
		int minlength = this.getResources().getInteger(R.integer.password_minLength);
		// 验证密码长度是否合法
		return vui.validateMinLength(ext_password, minlength);
	}

}
