/*
 * Shows the account's phone number and links to the password change screen and to app exit. The
 * number is read from preferences under "phone" on every resume, so a change saved by the phone
 * screen appears on return. The exit button asks for confirmation in a MyDialog and then calls
 * AppExitManager to exit. onSave sends a Logout request with the app token and puts the result on
 * the Message it was given.
 */
package com.neusoft.healthcarebao.appuser;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppExitManager;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ActionBar.BackAction;
import com.neusoft.widget.MyDialog;
import com.neusoft.widget.MyDialog.ClickListenerInterface;

public class MyUserInfoActivity extends HealthcarebaoNetworkActivity {

	private TextView tv_phone;
	private Button btn_exit;
	private IAppUserService service;

	private int logoutWhat = 10;

	private View ll_modify_phone, ll_modify_pwd;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_my_user_info;
	}

	@Override
	protected void onResume() {
		// Reads "phone" again on each resume so a number changed elsewhere is shown after
		// returning; it relies on tv_phone having been found in onInit.
		tv_phone.setText(preferences.getString("phone", ""));
		super.onResume();
	}

	@Override
	protected void onInit() {
		initActionBar();
		service = service = app.getServiceFactory().CreateAppUserService();
		ll_modify_pwd = findViewById(R.id.ll_modify_pwd);
		ll_modify_pwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyUserInfoActivity.this,
						ModifyPasswordActivity.class);
				startActivity(intent);
			}
		});
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final MyDialog dialog = new MyDialog(MyUserInfoActivity.this, "确定要退出应用吗？");
				dialog.show();
				dialog.setClicklistener(new ClickListenerInterface() {
					@Override
					public void doConfirm() {
						dialog.dismiss();
						AppExitManager.getInstance().exit();
					}
					@Override
					public void doCancel() {
						dialog.dismiss();
					}
				});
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
		// Ends the session for the current token; the result goes on the same Message that was
		// passed in, keeping its what-code.
		ResultDto<String> result = service.Logout(app.getToken());
		msg.obj = result;
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
		actionBar.setTitle("我的账号信息");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
}
