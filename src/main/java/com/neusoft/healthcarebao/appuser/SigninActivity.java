/*
 * Drives a phone-number sign-up screen. The user requests a verification code from the service for
 * the phone number, fills in phone, code and password, passes a locally drawn picture code, and
 * submits. Both actions follow one path: a click handler copies field text into the phone, pwd and
 * verifyCode fields, then calls save with a Message whose what is getVerify (11) or signinSave
 * (10). onSave picks the service call by that value, puts the ResultDto into msg.obj and hands it
 * to setMessage, and onHandleMessage branches on the same value. The verifyCodeId returned by the
 * code request is kept in a field and must exist before a sign-up is sent.
 */
package com.neusoft.healthcarebao.appuser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.ContentActivity;
import com.neusoft.healthcarebao.EncryptAndDecrypt;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.util.SharePrefsUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.util.ValidateUtil;
import com.neusoft.healthcarebao.util.VerificationCodeUtil;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.MyCountTimer;

public class SigninActivity extends HealthcarebaoNetworkActivity {
	private Button btnSignin;
	private Button btn_verify;
	private EditText etx_phone;
	private EditText etx_verfiy;
	private EditText etx_pwd;
	private String phone;
	private String pwd;
	private String verifyCode;
	/**
	 * Id returned by GetVerifyNumber on success. It is held only in this field, so each activity
	 * instance must request a code before sign-up can proceed.
	 */
	private String verifyCodeId;
	private IAppUserService service;
	private CheckBox cbxAgree;
	private TextView tv_agree;
	/**
	 * Message.what values shared by the click handlers, onSave and onHandleMessage. onSave
	 * switches on the literals 10 and 11, so changing these needs a matching change there.
	 */
	private static final int signinSave = 10;
	private static final int getVerify = 11;
	private EditText verification_code;
	private ImageView verification_image;
	private Bitmap verificationBitmap;
	/**
	 * Lowercased text of the current picture code, read fresh on each sign-up click.
	 */
	private String verificationCode;
	private String inputCode;
	private DisplayMetrics metric;
	private LinearLayout help_show_layout;
	
	@Override
	protected int onGetLayout() {
		return R.layout.activity_signin;
	}

	@Override
	protected void onInit() {
		// The help overlay shows until the user taps it once. The tap stores false under
		// registerHelpShowFlag, and the default of true makes it appear on the first visit.
		help_show_layout = (LinearLayout)findViewById(R.id.help_show_layout);
		help_show_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				help_show_layout.setVisibility(View.GONE);
				SharePrefsUtil.putValue(SigninActivity.this, "registerHelpShowFlag", false);
			}
		});
		if(SharePrefsUtil.getValue(this, "registerHelpShowFlag", true)) {
			help_show_layout.setVisibility(View.VISIBLE);
		} else {
			help_show_layout.setVisibility(View.GONE);
		}
		
		// metric must exist before the dp2px calls below, because dp2px fills it in place.
		metric = new DisplayMetrics();
		// The shared VerificationCodeUtil gets its pixel size, font and padding before
		// createBitmap, so the first picture already uses them.
		VerificationCodeUtil.getInstance().setWidthAndHeight(dp2px(120), dp2px(44));
		VerificationCodeUtil.getInstance().setFontSize(sp2px(23));
		VerificationCodeUtil.getInstance().setPadding(dp2px(18), dp2px(10), dp2px(25), dp2px(10));
		
		service = this.app.getServiceFactory().CreateAppUserService();
		cbxAgree = (CheckBox) findViewById(R.id.cbx_agree);
		btnSignin = (Button) findViewById(R.id.btn_signin);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		etx_phone = (EditText) findViewById(R.id.etx_phone);
		etx_verfiy = (EditText) findViewById(R.id.etx_verfiy);
		etx_pwd = (EditText) findViewById(R.id.etx_pwd);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		
		verification_code = (EditText)findViewById(R.id.verification_code);
		verification_image = (ImageView)findViewById(R.id.verification_image);
		verificationBitmap = VerificationCodeUtil.getInstance().createBitmap();
		verification_image.setImageBitmap(verificationBitmap);
		
		
		initActionBar();
		iniUi();
	}
	
	/**
	 * Converts dp to pixels as densityDpi * dp / 160, truncated toward zero. At 480 dpi, 120 dp
	 * gives 360 px and 44 dp gives 132 px.
	 */
	public int dp2px(float dpValue) {
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int densityDpi = metric.densityDpi;
		int pixs = (int)(densityDpi * dpValue / 160);
		return pixs;
	}
	
	/**
	 * Scales sp by the font scale and adds 0.5 before the cast so the result rounds to nearest.
	 * With scaledDensity 3.0, 23 sp is 69.5 before the cast, giving 69 px.
	 */
	public int sp2px(float spValue) {
		final float fontScale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
	
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("用户注册");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				SigninActivity.this.finish();
			}
		});
	}

	@Override
	protected boolean isLoadData() {
		return false;
	}

	@Override
	protected void onLoadData() throws NetworkException {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child activity that reports RESULT_OK triggers refreshData. Every result still reaches
		// the superclass.
		if (resultCode == RESULT_OK) {
			refreshData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case getVerify:
			// A null obj is ignored without feedback. Success needs rn equal to 0 and a non-empty
			// return value, which becomes verifyCodeId. Anything else shows rd from the result.
			if (msg.obj != null) {
				ResultDto<String> result = (ResultDto<String>) msg.obj;
				if (result.getRn() == 0 && result.getReturnValue().toString().length() != 0) {
					verifyCodeId = result.getReturnValue().toString();
					ToastUtil.makeText(this, "成功获取验证码").show();
				} else {
					ToastUtil.makeText(this, "获取验证码错误提示：" + result.getRd()).show();
				}
			}
			break;
		case signinSave:
			if (msg.obj != null) {
				ResultDto<String> result = (ResultDto<String>) msg.obj;
				// On success, the trimmed phone, the MD5 result of the trimmed password and the
				// password's length go into preferences. Any exception while saving is caught
				// here, so the dialog below still appears.
				if (result.getRn() == 0) {
					try {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("phone", etx_phone.getText().toString().trim());
						String pwd = EncryptAndDecrypt.MD5(etx_pwd.getText().toString().trim());
						editor.putString("pwd", pwd);
						editor.putInt("pwdLength", etx_pwd.getText().toString().trim().length());
						editor.commit();
					} catch (Exception e) {
					}
					// Both dialog buttons close this screen. The positive one first opens
					// AddFamilyMemberActivity with isHasOwn set to false.
					new AlertDialog.Builder(this)   
	    			.setTitle("添加就诊人")//设置对话框标题    
	    			.setMessage("您目前还没有添加任何就诊人，请添加。添加就诊人后可完成：·预约挂号·查看检验检查报告·查看财务信息.............请您尽快添加就诊人！")//设置显示的内容    
	    			.setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮    
	    				@Override   
	    				public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件  
	    					Intent intent = new Intent(SigninActivity.this, AddFamilyMemberActivity.class);
	    					intent.putExtra("isHasOwn", false);
	    					SigninActivity.this.startActivity(intent);
	    					SigninActivity.this.finish();
	    				}   
	    			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
	    					SigninActivity.this.finish();
	    				}
	    			}).show();
					ToastUtil.makeText(this, "注册成功。").show();
				} else {
					ToastUtil.makeText(this, "注册失败," + result.getRd()).show();
				}
			}
			break;
		}
	}
	
	private void iniUi() {
		cbxAgree = (CheckBox) findViewById(R.id.cbx_agree);
		// The agreement checkbox gates submission by enabling or disabling the sign-up button.
		cbxAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				btnSignin.setEnabled(isChecked);
			}// onCheckedChanged
		});
		btnSignin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both sides are lowercased, so the picture code matches regardless of case. An
				// empty entry is rejected before any comparison.
				verificationCode = VerificationCodeUtil.getInstance().getCode().toLowerCase();
				inputCode = verification_code.getText().toString().trim().toLowerCase();
				if(inputCode.equals("")) {
					ToastUtil.makeText(SigninActivity.this, "请输入图片中的验证码！").show();
					return;
				}
				if(verificationCode.equals(inputCode) || verificationCode == inputCode) {
					// Checks run in this order: picture code, then field formats, then the
					// presence of verifyCodeId. The fields are copied before the id check, so a
					// click rejected there still updates phone, pwd and verifyCode.
					if (validateiput()) {
						Message msg = new Message();
						phone = etx_phone.getText().toString();
						pwd = etx_pwd.getText().toString();
						verifyCode = etx_verfiy.getText().toString();
						if (verifyCodeId == null || verifyCodeId.length() == 0) {
							ToastUtil.makeText(SigninActivity.this, "获取验证码失败，请稍后重新获取。").show();
							return;
						}
						msg.what = signinSave;
						save(msg);
					}
				} else {
					ToastUtil.makeText(SigninActivity.this, "图片验证码输入错误！").show();
				}
			}// onClick
		});

		btn_verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only a phone that passes ValidateUtil.PhoneNumber starts the button countdown
				// and the code request. The countdown starts before the request is queued.
				if (validateiputGetVerify()) {
					Message msg = new Message();
					MyCountTimer countTimer = new MyCountTimer(btn_verify, btn_verify.getText().toString());
					countTimer.start();
					phone = etx_phone.getText().toString();
					msg.what = getVerify;
					save(msg);
				}
			}// onClick
		});

		tv_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SigninActivity.this, ContentActivity.class);
				intent.putExtra("title", getString(R.string.AboutActivity_ServiceProtect));
				intent.putExtra("content", getString(R.string.AboutActivity_ServiceProtect_Content));
				startActivity(intent);
			}// onClick
		});
		
		// Tapping the picture draws a new code and replaces the bitmap shown.
		verification_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verificationBitmap = VerificationCodeUtil.getInstance().createBitmap();
				verification_image.setImageBitmap(verificationBitmap);
			}
		});

	}

	@Override
	protected void onSave(Message msg) throws NetworkException {
		ResultDto<String> result;
		switch (msg.what) {
		case 10:
			result = service.SignIn(phone, pwd, verifyCode, verifyCodeId);
			msg.obj = result;
			setMessage(msg);
			break;
		case 11:
			result = service.GetVerifyNumber(phone);
			msg.obj = result;
			setMessage(msg);
			break;
		}
		super.onSave(msg);
	}

	private boolean validateiputGetVerify() {
		boolean result1 = false;
		String name = etx_phone.getText().toString();
		result1 = ValidateUtil.PhoneNumber(name);
		return result1;
	}

	/**
	 * Checks the phone, then the verification code, then the password, and stops at the first
	 * failure. It returns true only when all three pass.
	 */
	private boolean validateiput() {
		boolean result = false;
		boolean result1 = false;
		boolean result2 = false;
		boolean result3 = false;
		String name = etx_phone.getText().toString();
		String password = etx_pwd.getText().toString();
		String verfiy = etx_verfiy.getText().toString();
		result1 = ValidateUtil.PhoneNumber(name);// 手机号码正则验证
		if (result1) {
			result2 = ValidateUtil.VerfiyCode(verfiy);// 验证码正则验证
			if (result2) {
				result3 = ValidateUtil.Pwd(password);// 密码正则验证
				if (result3) {
					result = true;
				}
			}
		}
		return result;
	}

}// class
