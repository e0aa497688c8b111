/*
 * First step of mobile registration: takes a phone number, requires agreement to the service
 * terms, and asks the user service to send a verification code. A text watcher enables the request
 * button only while the number passes ValidateUiIput's phone check. The button runs save(), whose
 * onSave calls the service with the number and the request count and posts the reply as message 1,
 * or message 2 on a non-network error. onHandleMessage parses the reply into a ResultDto, shows a
 * toast for each known failure code, and on success opens step two with the code's validity
 * period, signature and the number.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ConfigDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.newdto.PhoneVerificationCodeDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppService;
import com.neusoft.healthcarebao.serviceinterface.ICommonService;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.healthcarebao.util.ValidateUiIput;
import com.neusoft.widget.ActionBar;

public class MobileRegUserStepOneActivity extends HealthcarebaoNetworkActivity {
	/**
	 * Static, so all instances of this screen share it; each onInit replaces it with a new
	 * service.
	 */
	private static IAppService appService;
	private EditText etx_mobile_number;
	private TextView tvw_protocol;
	private CheckBox cbx_reg_yes_no;
	private Button btn_get_varify_number;
	private TextView tv_sigin;
	private IUserService userService;
	private ConfigDto config;
	private ICommonService commonService;
	/**
	 * Incremented after each request started from the button and sent with the next one; nothing
	 * resets it while this screen lives.
	 */
	private int getCount = 0;
	private final String reg_login_verify_time = "reg_login_verify_time";

	public MobileRegUserStepOneActivity() {

	}

	@Override
	protected int onGetLayout() {

		return R.layout.activity_mobile_reg_user_step_one;
	}

	@Override
	protected boolean isLoadData() {
		return false;
	}

	@Override
	protected void onInit() {
		userService = app.getServiceFactory().CreateUserService();
		commonService = app.getServiceFactory().CreateCommonService();
		appService = app.getServiceFactory().CreateAppService();

		initActionBar();
		etx_mobile_number = (EditText) findViewById(R.id.etx_mobile_number);
		etx_mobile_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Runs on every edit, so the button state follows the current text; the button
				// starts disabled until the first valid number.
				boolean verify = validateiput();
				btn_get_varify_number.setEnabled(verify);
			}
		});
		btn_get_varify_number = (Button) findViewById(R.id.btn_get_varify_number);
		btn_get_varify_number.setEnabled(false);
		btn_get_varify_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The terms checkbox is checked only at click time; unchecked, a hint is shown and
				// neither a request nor a count change happens.
				if (cbx_reg_yes_no.isChecked()) {
					save();
					getCount++;
				} else {
					String hint = getString(R.string.check_erro_activity_mobile_reg_user_step_one);
					Toast.makeText(MobileRegUserStepOneActivity.this, hint,
							Toast.LENGTH_LONG).show();
				}

			}
		});
		cbx_reg_yes_no = (CheckBox) findViewById(R.id.cbx_reg_yes_no);
		tvw_protocol = (TextView) findViewById(R.id.tvw_protocol);

		tv_sigin = (TextView) findViewById(R.id.tv_sigin_hint);

		tvw_protocol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent registIntent = new Intent(
						MobileRegUserStepOneActivity.this,
						ContentActivity.class);
				registIntent
						.putExtra(
								"title",
								MobileRegUserStepOneActivity.this
										.getString(R.string.AboutActivity_ServiceProtect));
				registIntent.putExtra("content", getString(R.string.AboutActivity_ServiceProtect_Content));
				MobileRegUserStepOneActivity.this.startActivity(registIntent);

			}
		});
	}

	@Override
	protected void onSave() throws NetworkException {
		try {
			String verifyResult = userService.getMobileRegVerifyNumber(
					etx_mobile_number.getText().toString(), getCount);
			Message message = getHandlerMessage();
			message.obj = verifyResult;
			message.what = 1;
			setMessage(message);
		} catch (NetworkException e) {
			// A network error is rethrown as a new NetworkException for the base class to handle;
			// any other error becomes message 2, the generic server error toast.
			throw new NetworkException();
		} catch (Exception e) {
			Message message = getHandlerMessage();
			message.what = 2;
			setMessage(message);
		}

	}

	@Override
	protected void onLoadData() throws NetworkException {
	}

	@Override
	protected void onHandleMessage(Message msg) {
		String hint;
		if (msg.what == 2) {
			Toast.makeText(MobileRegUserStepOneActivity.this,
					R.string.hint_server_erro, Toast.LENGTH_SHORT).show();
		}
		else if (msg.what == 1 && msg.obj != null) {
			// The reply is parsed before the raw-string checks, so "-3" and "-5" are only tested
			// when the parsed code matched none of the earlier branches.
			ResultDto<String> resultDto = ResultDto.parse(msg.obj.toString(),
					ResultDto.class);

			// Checks run in order: 10001 (number already registered), 10002 (requests too
			// frequent), raw "-3", 10003 (request limit reached), raw "-5", then 0 for success;
			// any other code shows nothing.
			if (resultDto.getRn() == 10001) // 不能重复注册
			{
				hint = getString(R.string.mobile_repeat_activity_mobile_reg_user_step_one);
				Toast.makeText(MobileRegUserStepOneActivity.this, hint,
						Toast.LENGTH_LONG).show();

			} else if (resultDto.getRn() == 10002)// 获取验证码过于频繁
			{
				hint = getString(R.string.next_erro_activity_mobile_reg_user_step_one);
				Toast.makeText(MobileRegUserStepOneActivity.this, hint,
						Toast.LENGTH_LONG).show();

			}
			else if (msg.obj.equals("-3")) {
				hint = getString(R.string.hint_server_erro);
				Toast.makeText(MobileRegUserStepOneActivity.this, hint,
						Toast.LENGTH_LONG).show();
				return;
			}

			else if (resultDto.getRn() == 10003) // 获取验证码次数超限
			{
				Toast.makeText(
						MobileRegUserStepOneActivity.this,
						R.string.verify_number_get_count,
						Toast.LENGTH_LONG).show();
			}

			else if (msg.obj.equals("-5"))
			{
				Toast.makeText(
						MobileRegUserStepOneActivity.this,
						R.string.hint_server_erro,
						Toast.LENGTH_LONG).show();
			}

			else if (resultDto.getRn() == 0) {
				// On success the result string holds a second object with the validity period and
				// signature; the period is passed under the extra name "verifyNumber".
				PhoneVerificationCodeDto codeDto = PhoneVerificationCodeDto
						.parse(resultDto.getResultString(), PhoneVerificationCodeDto.class);
				Intent registIntent = new Intent(
						MobileRegUserStepOneActivity.this,
						MobileRegUserStepTwoActivity.class);

				// Step two receives a fixed "60" under the reg_login_verify_time key alongside the
				// code details.
				registIntent.putExtra(reg_login_verify_time, "60");
				registIntent.putExtra("verifyNumber",
						codeDto.getPeriodOfValidity());
				registIntent.putExtra("sig", codeDto.getSig());

				registIntent.putExtra("mobileNumber", etx_mobile_number
						.getText().toString());
				MobileRegUserStepOneActivity.this.startActivity(registIntent);

				// After step two is started, the server's own message text from the reply's
				// getRd() is shown.
				Toast.makeText(MobileRegUserStepOneActivity.this, resultDto.getRd(),
						Toast.LENGTH_LONG).show();

				return;
			}
		}
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.title_activity_mobile_reg_user_step_one);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	private boolean validateiput() {
		ValidateUiIput vui = new ValidateUiIput(this);
		// The button is enabled only when this returns true for the phone-number hint type.
		boolean verify = vui.validate(etx_mobile_number, ValidateUiInputType.phoneNoHint);
		return verify;
	}

}
