/*
 * Signs a user in by phone number and a hashed password, and can remember both across visits. A
 * TextWatcher keeps the password field's tag equal to EncryptAndDecrypt.MD5 of its current text.
 * That tag, not the text, is what onSave sends to IAppUserService.Login along with the app version
 * code and a stored registration id. On each resume the saved phone, the saved hash and a '#' mask
 * of the saved length are put back into the fields. A successful reply stores the token and key in
 * app, updates the saved preferences according to the checkbox, and closes with RESULT_OK.
 */
package com.neusoft.healthcarebao.appuser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.EncryptAndDecrypt;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.SharePrefsUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.util.ValidateUtil;
import com.neusoft.healthcarebao.zszl.dto.LoginDto;
import com.neusoft.widget.ActionBar;

public class LoginActivity extends HealthcarebaoNetworkActivity {

	private TextView tv_register; // 注册
	private IAppUserService service;
	private String loginUserName;
	private String loginUserPwd;
	private TextView tv_forget;
	/**
	 * Message code that links the login request in onSave to its reply in onHandleMessage.
	 */
	private int loadWhat = 10;
	private EditText nameTextView;
	private EditText pwdTextView;
	private CheckBox cbsave;
	/**
	 * Length of the password last saved, used only to rebuild a '#' mask of the same length.
	 */
	private int pwdLength;

	/**
	 * The register link asks for confirmation in PickDialog before opening SigninActivity.
	 */
	public void btnRegist_onClick(View view) {
		PickDialog pickDialog = new PickDialog(this);
		pickDialog.show();

	}

	class PickDialog extends Dialog {
		private Context context = null;

		public PickDialog(Context context) {

			super(context, R.style.blend_theme_dialog);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.dialog, null);
			// 确定按钮
			final Button dialog_ok_btn_txt = (Button) layout
					.findViewById(R.id.dialog_ok_btn_txt);
			// 取消按钮
			final Button dialog_cancel_btn_txt = (Button) layout
					.findViewById(R.id.dialog_cancel_btn_txt);
			dialog_cancel_btn_txt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					PickDialog.this.dismiss();
				}
			});
			// 点击确定进入注册
			dialog_ok_btn_txt.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					PickDialog.this.dismiss();
					// 跳转到注册页面
					Intent intent = new Intent(LoginActivity.this,
							SigninActivity.class);
					// Starts SigninActivity through the dialog's context, which is this
					// LoginActivity.
					context.startActivity(intent);
				}
			});
			setContentView(layout);// 把布局文件内的控件显示到dialog上
		}

	}
/**
 * 登陆
 * @param view
 */
	public void btnLogon_onClick(View view) {
		if (validateiput()) {
			// Values are copied into fields because onSave takes no arguments and reads them from
			// there.
			loginUserName=nameTextView.getText().toString().trim();//输入框用户名
			// The tag holds the hash set by the TextWatcher or by loadDataToUi, not the plain
			// text.
			loginUserPwd=pwdTextView.getTag().toString().trim();//MD5加密密码
			save();
		}
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_login;
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from the register or find-password screens reloads
		// the saved values over anything typed.
		loadDataToUi();
		super.onResume();
	}

	@Override
	protected void onInit() {
		service = this.app.getServiceFactory().CreateAppUserService();
		nameTextView = (EditText) findViewById(R.id.login_etxUserID_list);
		pwdTextView = (EditText) findViewById(R.id.login_etxUserPassword);
		cbsave = (CheckBox) findViewById(R.id.save_pwd);
		tv_forget = (TextView) findViewById(R.id.login_etxfindpassword);
		tv_register = (TextView) findViewById(R.id.login_btnRegist);
		pwdTextView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Hashes the whole current text after each edit, so the tag matches what the field
				// shows.
				String str = EncryptAndDecrypt.MD5(s.toString());
				pwdTextView.setTag(str);
				
			}
		});

		tv_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btnRegist_onClick(arg0);
			}
		});

		tv_forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(LoginActivity.this,
						FindPasswordActivity.class);
				startActivity(it);
			}
		});
		initActionBar();
	}
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("用户登录");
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
	private void loadDataToUi() {
		// Missing preferences give an empty phone, an empty hash and a length of 0, which yields
		// an empty mask.
		loginUserName = preferences.getString("phone", "");
		loginUserPwd = preferences.getString("pwd", "");
		pwdLength = preferences.getInt("pwdLength", 0);
		nameTextView.setText(loginUserName);
		// The mask has the saved length, e.g. pwdLength 8 gives "########", so the field looks
		// filled without holding the password.
		String text = "#################".substring(0, pwdLength);
		pwdTextView.setText(text);
		// Must follow setText, because setText fires the TextWatcher and replaces the tag with the
		// hash of the mask; this line puts the saved hash back.
		pwdTextView.setTag(loginUserPwd);
	}

	@Override
	protected void onSave() throws NetworkException {
		// The registration id read from shared preferences falls back to "999" when none is
		// stored.
		String regId=SharePrefsUtil.getValue(this,"Reg_ID", "999");
		ResultDto<LoginDto> result = service.Login(loginUserName,loginUserPwd,AppUtil.getAppVersionCode(),regId);
		Message message = new Message();
		message.obj = result;
		message.what = loadWhat;
		setMessage(message);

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
		if (msg.what == loadWhat) {
			// A return number of 0 means success: the phone is always saved, while the hash and
			// its visible length are saved only when the checkbox is ticked and removed otherwise.
			if (msg != null && msg.obj != null) {
				ResultDto<LoginDto> result = (ResultDto<LoginDto>) msg.obj;
				if (result.getRn() == 0) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("phone", nameTextView.getText()
							.toString().trim());
					if (cbsave.isChecked()) {
						editor.putString("pwd", pwdTextView.getTag().toString()
								.trim());
						editor.putInt("pwdLength", pwdTextView.getText().toString().trim().length());
					} else {
						editor.remove("pwd");
						editor.remove("pwdLength");
					}
					// commit writes the preferences synchronously before the token and key are
					// handed to app.
					editor.commit();

					 app.setToken(result.getReturnValue().getToken());
					 app.setKey(result.getReturnValue().getKey());
					app.setLogin(true);

					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();

				} else {
					// On failure the server's description text is shown and the screen stays open.
					ToastUtil.makeText(this, result.getRd()).show();
				}
			} else if (msg != null && msg.obj != null) {
				ResultDto<LoginDto> result = (ResultDto<LoginDto>) msg.obj;
				ToastUtil.makeText(this, result.getRd()).show();
			} else {
				// Reached when the reply object is null.
				ToastUtil.makeText(this,
						getResources().getString(R.string.error_hint_pwd))
						.show();
			}
		}
	}
	private boolean validateiput() {
		boolean valid = false;
		String name = nameTextView.getText().toString();
		// Validation uses the visible text; after a reload that is the '#' mask, not the real
		// password.
		String pwd = pwdTextView.getText().toString();
		boolean phone = ValidateUtil.PhoneNumber(name);
		if (phone) {
			boolean verifyCode = ValidateUtil.Pwd(pwd);
			if (verifyCode) {
					valid = true;
			}
		}
		return valid;
	}
}
