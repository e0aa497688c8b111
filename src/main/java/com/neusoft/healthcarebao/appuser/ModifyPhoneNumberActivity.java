/*
 * Changes the phone number bound to the account in two steps that share one save path. The
 * verify-code button asks the service to send a code to the new number, and the submit button
 * sends the current number, new number and code. Each click tags a Message with saveWhat or
 * getverifyCodeWhat; onSave picks the service call by that tag and onHandleMessage branches on the
 * same tag. A successful change stores the new number in preferences under "phone", the same key
 * the current number is shown from on open.
 */
package com.neusoft.healthcarebao.appuser;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.util.ValidateUtil;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ActionBar.BackAction;
import com.neusoft.widget.MyCountTimer;

public class ModifyPhoneNumberActivity extends HealthcarebaoNetworkActivity {
	private IAppUserService service;
	private TextView currentTel;
	private EditText newTel;
	private EditText verifyCode;
	private Button btn_verifyCode;
	private Button btn_submit;

	/**
	 * These two what-codes route a click through onSave and onHandleMessage; they must differ, or
	 * both requests would take the first matching branch.
	 */
	private int saveWhat = 10;
	private int getverifyCodeWhat = 11;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_modifymobilenumber;
	}

	@Override
	protected void onInit() {
		initActionBar();
		service = service = app.getServiceFactory().CreateAppUserService();

		currentTel = (TextView) findViewById(R.id.modifymobilenumber_tvwTel);
		newTel = (EditText) findViewById(R.id.modifymobilenumber_etxTel);
		verifyCode = (EditText) findViewById(R.id.regist_etxverify);
		btn_verifyCode = (Button) findViewById(R.id.regist_etxgetverify);
		// Shows the number saved under "phone", or an empty string when none is stored.
		currentTel.setText(preferences.getString("phone", ""));
		btn_verifyCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requesting a code checks only the new number's format; the code field may still
				// be empty at this point.
				if (validateiputPhone()) {
					Message msg = new Message();
					msg.what = getverifyCodeWhat;
					save(msg);
				}

			}
		});
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submitting needs both a valid new number and a valid verification code.
				if (validateiput()) {
					Message msg = new Message();
					msg.what = saveWhat;
					save(msg);
				}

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
	protected void onSave(Message msg) throws NetworkException {
		// Stays null if msg.what matches neither code; onHandleMessage checks msg.obj for null and
		// then does nothing.
		ResultDto<String> result = null;
		if (msg.what == saveWhat) {
			// currentTel is a TextView filled from preferences, so the old number sent here is the
			// stored one, not something the user typed.
			result = service.ModifyMobileNumber(app.getToken(),
					currentTel.getText().toString(), newTel.getText().toString(), verifyCode.getText().toString());
		} else if (msg.what == getverifyCodeWhat) {
			// The code request uses the new number typed into newTel.
			result = service.GetVerifyNumber(newTel.getText().toString());
		}
		msg.obj = result;
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == saveWhat) {
			if (msg.obj != null) {
				ResultDto<String> result = (ResultDto<String>) msg.obj;
				// Success keeps the new number under "phone" and shows a toast. The screen stays open.
				if (result.getRn() == 0) {
					preferences.edit().putString("phone", newTel.getText().toString()).commit();
					ToastUtil.makeText(this, "电话号码修改成功").show();
				} else {
					ToastUtil.makeText(this, "电话号码修改失败:" + result.getRd())
							.show();
				}
			}
		} else if (msg.what == getverifyCodeWhat) {
			if (msg.obj != null) {
				ResultDto<String> result = (ResultDto<String>) msg.obj;
				// A code request counts as sent only when rn is 0 and the return value is
				// non-empty. In that case a MyCountTimer is started on the button with its current
				// label; otherwise the server's reason is shown.
				if (result.getRn() == 0
						&& result.getReturnValue().length() != 0) {
					MyCountTimer countTimer = new MyCountTimer(btn_verifyCode,
							btn_verifyCode.getText().toString());
					countTimer.start();
				} else {
					ToastUtil.makeText(this,
							"获取验证码错误提示：" + result.getRd()).show();
				}
			}
		}

	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
		actionBar.setTitle("修改手机号码");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	private boolean validateiputPhone() {

		String phone = newTel.getText().toString();

		boolean phoneValid = ValidateUtil.PhoneNumber(phone);

		return phoneValid;
	}

	/**
	 * Runs the same number check as validateiputPhone, then checks the verification code only if
	 * the number passes.
	 */
	private boolean validateiput() {
		boolean valid = false;
		String phone = newTel.getText().toString();
		String verifyCode = this.verifyCode.getText().toString();
		boolean phoneValid = ValidateUtil.PhoneNumber(phone);
		if (phoneValid) {
			boolean codeValid = ValidateUtil.VerfiyCode(verifyCode);
			if (codeValid) {
				valid = true;
			}
		}
		return valid;
	}
}
