/*
 * Lets a signed-in user change their password. The submit button checks the three fields, then
 * save() leads to onSave, which sends the current and new password with the app token through the
 * app-user service. The ResultDto goes on a Message handed to setMessage, and onHandleMessage
 * reads it back from msg.obj. It then shows a toast and closes the screen on success, or shows the
 * server's reason on failure. Nothing is loaded when the screen opens, so isLoadData returns false
 * and onLoadData is empty.
 */
package com.neusoft.healthcarebao.appuser;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.util.ValidateUtil;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ActionBar.BackAction;

public class ModifyPasswordActivity extends HealthcarebaoNetworkActivity {
	private IAppUserService service;
	private EditText etCurrentPassword;
	private EditText etNewPassword1;
	private EditText etNewPassword2;
	private Button btn_submit;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_modifypassword;
	}

	@Override
	protected void onInit() {
		initActionBar();
		service = service = app.getServiceFactory().CreateAppUserService();
		
		etCurrentPassword = (EditText) findViewById(R.id.modifypassword_etCurrentPassword);
		etNewPassword1 = (EditText) findViewById(R.id.modifypassword_etNewPassword1);
		etNewPassword2 = (EditText) findViewById(R.id.modifypassword_etNewPassword2);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// save() is reached only when validateiput accepts all three fields, so no request
				// is made for bad input.
				if (validateiput()) {
					save();
				}

			}
		});
	}

	@Override
	protected boolean isLoadData() {
		// False means the screen opens with no load step, which is why onLoadData has no body.
		return false;
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
		actionBar.setTitle("修改密码");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onLoadData() throws NetworkException {
	}

	@Override
	protected void onSave() throws NetworkException {
		// Only the first new-password field is sent; validateiput has already required the second
		// field to equal it.
		ResultDto<String> result = service.ModifyPassword(app.getToken(),
				etCurrentPassword.getText().toString(), etNewPassword1
						.getText().toString());
		Message msg = new Message();
		msg.obj = result;
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.obj != null) {
			ResultDto<String> result = (ResultDto<String>) msg.obj;
			// An rn of 0 means success; any other value is a failure whose text comes from getRd()
			// and the screen stays open.
			if (result.getRn() == 0) {
				ToastUtil.makeText(this, "密码修改成功").show();
				finish();
			} else {
				ToastUtil.makeText(this, "密码修改失败：" + result.getRd()).show();
			}
		}
	}

	/**
	 * Checks stop at the first failure, in this order: current password format, then new password
	 * format, then equality of the two new fields. Only the mismatch shows its own toast here. For
	 * example, "abc123" against "abc124" passes both format checks, shows the mismatch toast and
	 * returns false.
	 */
	private boolean validateiput() {
		boolean valid = false;
		String newPwd = etNewPassword1.getText().toString();
		String currentPwd = etCurrentPassword.getText().toString();
		boolean currentPwdValid = ValidateUtil.Pwd(currentPwd);
		if (currentPwdValid) {
			boolean newPwdValid = ValidateUtil.Pwd(newPwd);
			if (newPwdValid) {
				if (!newPwd.equals(etNewPassword2.getText().toString())) {
					ToastUtil.makeText(this, "两次输入的密码不一致，请重新输入").show();
				} else {
					valid = true;
				}
			}
		}
		return valid;
	}
}
