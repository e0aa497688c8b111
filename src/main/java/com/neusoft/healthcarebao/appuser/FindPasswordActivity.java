/*
 * Resets a forgotten password in three gated steps: a local image captcha drawn by
 * VerificationCodeUtil, an SMS code requested from the user service for a valid phone number, and
 * the new password submission. Button handlers store the phone, code and password in fields and
 * post a Message whose what is getCode or findpwdCode. onSave calls the matching IAppUserService
 * method, puts the ResultDto in msg.obj and passes it to setMessage, and onHandleMessage reads the
 * same codes to show toasts. The getCode reply supplies verifyCodeId, which the later FindPassword
 * call sends back, so the SMS request has to succeed before submitting.
 */
package com.neusoft.healthcarebao.appuser;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.util.ValidateUtil;
import com.neusoft.healthcarebao.util.VerificationCodeUtil;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.MyCountTimer;

public class FindPasswordActivity extends
		HealthcarebaoNetworkActivity {
	/**
	 * Message what codes: findpwdCode and getCode route both requests through onSave and
	 * onHandleMessage, so their values must differ.
	 */
	private static final int findpwdCode = 10;// 找回密码
	private Button btn_find_pwd;// 找回密码
	private EditText etxMobile;// 注册手机号
	private EditText etxVerifyCode;// 验证码
	private EditText etx_pwd;// 新密码
	private Button btGetVerify;// 获取验证码
	private static final int getCode = 11; // 获取验证码消息ID
	private String mobileNumber; // 注册手机号
	private String inputVerifyCode;
	/**
	 * Id taken from a successful getCode reply; it stays null until then and is sent along with
	 * FindPassword.
	 */
	private String verifyCodeId;
	private String pwd;

	private ImageView verification_image;// 验证码图片
	private EditText verification_code;// 文本框验证码
	private Bitmap verificationBitmap;// 验证码图片
	/**
	 * Lower-cased captcha text from VerificationCodeUtil, compared with inputCode at submit time.
	 */
	private String verificationCode;
	private String inputCode;

	/**
	 * Created in onInit before any dp2px call, since dp2px fills it through getMetrics.
	 */
	private DisplayMetrics metric;// 动态屏幕尺寸
	private IAppUserService service;

	@Override
	protected int onGetLayout() {
		// 返回界面
		return R.layout.activity_find_pwd_by_mobile;
	}

	@Override
	protected void onInit() {

		// 初始化屏幕
		metric = new DisplayMetrics();
		// The captcha image is 120 x 44 dp converted to pixels, e.g. 240 x 88 px on a 320 dpi
		// screen.
		VerificationCodeUtil.getInstance().setWidthAndHeight(dp2px(120.0f), dp2px(44));
		VerificationCodeUtil.getInstance().setFontSize(sp2px(23.0f));
		// 设置4边间距
		VerificationCodeUtil.getInstance().setPadding(dp2px(18.0f), dp2px(10),
				dp2px(25.0f), dp2px(10));
		// 关联界面

		service = app.getServiceFactory().CreateAppUserService();
		// 手机号
		etxMobile = (EditText) findViewById(R.id.etx_phone);
		etxVerifyCode = (EditText) findViewById(R.id.etx_verfiy);
		// 新密码
		etx_pwd = (EditText) findViewById(R.id.etx_pwd);
		btGetVerify = (Button) findViewById(R.id.btn_verify);
		btGetVerify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The SMS code is requested only for a number that passes
				// ValidateUtil.PhoneNumber; the number is stored here because onSave reads
				// mobileNumber.
				if (ValidateUtil.PhoneNumber(etxMobile.getText().toString())) {
					mobileNumber = etxMobile.getText().toString();
					// 启动计时继续
					MyCountTimer countTimer = new MyCountTimer(btGetVerify,
							btGetVerify.getText().toString());
					// The countdown starts as soon as the request is posted, whatever the server
					// later replies.
					countTimer.start();
					Message msg = new Message();
					msg.what = getCode;
					save(msg);
				}
			}
		});

		// 找回密码
		btn_find_pwd = (Button) findViewById(R.id.btn_submit);
		btn_find_pwd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ButtonClick(v);
			}
		});

		// 验证文本框
		verification_code = (EditText) findViewById(R.id.verification_code);
		// 验证码图片
		verification_image = (ImageView) findViewById(R.id.verification_image);
		// The first captcha is drawn on entry; tapping the image redraws it, replacing the code
		// that getCode() returns for the comparison at submit.
		verificationBitmap = VerificationCodeUtil.getInstance().createBitmap();
		verification_image.setImageBitmap(verificationBitmap);
		verification_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 动态验证码
				verificationBitmap = VerificationCodeUtil.getInstance()
						.createBitmap();
				verification_image.setImageBitmap(verificationBitmap);
			}
		});
		initActionBar();
	}

	// dp转像素
	public int dp2px(float dpValue) {
		// Refreshes metric from the default display on each call, then scales by densityDpi/160
		// and truncates, e.g. 18 dp at 480 dpi gives 54 px.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// 屏幕密度
		int densityDpi = metric.densityDpi;
		return (int) (dpValue * densityDpi / 160);
	}

	// sp转像素
	public int sp2px(float spValue) {
		final float fontScale = getResources().getDisplayMetrics().scaledDensity;

		// Adds 0.5 before the int cast to round, e.g. 23 sp at scaledDensity 2.0 gives 46.5, which
		// becomes 46.
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * Reads all three fields into the shared state first, so onSave sends the values present at
	 * the moment of the click.
	 */
	private void ButtonClick(View v) {
		mobileNumber = etxMobile.getText().toString();
		inputVerifyCode = etxVerifyCode.getText().toString();
		pwd = etx_pwd.getText().toString();
		// 动态验证码 验证
		verificationCode = VerificationCodeUtil.getInstance().getCode()
				.toLowerCase();
		// The input is trimmed and both sides are lower-cased, so the captcha check ignores case:
		// "aB3d" matches "AB3D".
		inputCode = verification_code.getText().toString().trim()
				.toLowerCase();
		if (inputCode.equals("")) {
			ToastUtil.makeText(FindPasswordActivity.this, "请输入图片中的验证码！")
					.show();
		} else if (verificationCode.equals(inputCode)
				|| verificationCode == inputCode) {
			// Only after the captcha matches does validateiput check phone, SMS code and new
			// password; a failure there ends without any toast.
			if (validateiput()) {
				Message msg = new Message();
				msg.what = findpwdCode;
				save(msg);
			}

		} else {
			ToastUtil.makeText(FindPasswordActivity.this, "图片验证码输入错误！")
					.show();
		}
	}

	@Override
	protected void onSave(Message msg) throws NetworkException {
		switch (msg.what) {
		case findpwdCode:// 找回密码
			// Sends the new password with the SMS code the user typed and the id from the earlier
			// getCode reply.
			ResultDto<String> result = service.FindPassword(mobileNumber, pwd,
					inputVerifyCode, verifyCodeId);
			msg.obj = result;
			break;
		case getCode:// 获取验证码
			ResultDto<String> dto = service.GetFindPwdVerify(mobileNumber);

			msg.obj = dto;
			break;
		default:
			break;
		}
		// The reply travels in msg.obj while msg.what keeps the request code, so onHandleMessage
		// can tell the two replies apart.
		setMessage(msg);
		super.onSave(msg);
	}

	@Override
	protected boolean isLoadData() {
		return false;
	}

	@Override
	protected void onLoadData() throws NetworkException {

	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case findpwdCode:
			if (msg.obj != null) {
				ResultDto<String> result = (ResultDto<String>) msg.obj;
				// A return number of 0 counts as success: the success text is shown and the
				// activity closes; any other value keeps the form open with the failure text.
				if (result.getRn() == 0) {
					String hint = getResources().getString(
							R.string.findpassword_successHint);
					ToastUtil.makeText(FindPasswordActivity.this, hint).show();
					finish();
				} else {
					String hint = getResources().getString(
							R.string.findpassword_failHint);
					ToastUtil.makeText(FindPasswordActivity.this, hint).show();
				}
			}
			break;
		case getCode:

			ResultDto<String> result = (ResultDto<String>) msg.obj;
			// A null reply, a non-zero return number or an empty return value all count as
			// failure; the toast appends the server's description, or nothing when the reply is
			// null.
			if (result == null || result.getRn() != 0
					|| result.getReturnValue().length() <= 0) {
				ToastUtil.makeText(FindPasswordActivity.this,
						"获取验证码错误提示：" + (result != null ? result.getRd() : "")).show();
			} else {
				verifyCodeId = result.getReturnValue();
				ToastUtil.makeText(FindPasswordActivity.this, "成功获取验证码")
						.show();
			}
			break;
		}
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.findpassword_title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			// 返回action
			@Override
			public void performAction(View view) {
				// 关闭现在的activity，并返回前一个页面
				finish();
			}
		});
	}

	/**
	 * Checks run in the order phone, SMS code, password, each only if the previous passed; the
	 * result is true only when all three hold.
	 */
	private boolean validateiput() {
		boolean valid = false;
		boolean phone = ValidateUtil.PhoneNumber(mobileNumber);
		if (phone) {
			boolean verifyCode = ValidateUtil.VerfiyCode(inputVerifyCode);
			if (verifyCode) {
				boolean etx_pwd = ValidateUtil.Pwd(pwd);
				if (etx_pwd) {
					valid = true;
				}

			}
		}

		return valid;
	}
}
