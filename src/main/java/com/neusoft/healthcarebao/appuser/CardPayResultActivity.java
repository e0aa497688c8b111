/*
 * Shows the patient, card number and paid amount straight from the intent extras. It then fetches
 * the card by cardId with the user token and shows the balance when the answer has rn 0 and a
 * value; otherwise it shows the server's text as a toast. The finish button leaves through
 * AppExitManager.exitToFrame, while the action bar's back only closes this screen.
 */
package com.neusoft.healthcarebao.appuser;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppExitManager;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.CardInfoDto;
import com.neusoft.widget.ActionBar;

/**
 * 诊疗卡充值结果：WXPayEntryActivity 在充值付成后打开它（extras cardNo、cardId、patientName、fee）。
 * 显示就诊人、卡号、充值金额，并从服务器取卡内余额；“完成”回到主画面。
 */
public class CardPayResultActivity extends HealthcarebaoNetworkActivity {
	private IAppUserService service;
	/**
	 * cardNo is only displayed; the balance lookup uses cardId.
	 */
	private String cardNo;
	private String cardId;
	private String patientName;
	private String fee;
	private TextView tv_patient_name;
	private TextView tv_card_no;
	private TextView tv_fee;
	private TextView tv_balance;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_card_pay_result;
	}

	@Override
	protected void onInit() {
		service = app.getServiceFactory().CreateAppUserService();
		Intent intent = getIntent();
		cardNo = intent.getStringExtra("cardNo");
		cardId = intent.getStringExtra("cardId");
		patientName = intent.getStringExtra("patientName");
		fee = intent.getStringExtra("fee");
		tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		tv_fee = (TextView) findViewById(R.id.tv_fee);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_patient_name.setText(patientName);
		tv_card_no.setText(cardNo);
		// A missing fee leaves the field blank, and "50" shows as "50元".
		tv_fee.setText(fee == null ? "" : fee + "元");
		Button btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike back, which only finishes this activity, this returns to the main frame.
				AppExitManager.getInstance().exitToFrame(CardPayResultActivity.this);
			}
		});
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// 充值后的余额
		ResultDto<CardInfoDto> result = service.GetHospitalCard(app.getToken(), cardId);
		Message msg = new Message();
		// what 1 is the only code this screen posts and handles.
		msg.what = 1;
		msg.obj = result;
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == 1) {
			ResultDto<CardInfoDto> result = (ResultDto<CardInfoDto>) msg.obj;
			// Both a zero rn and a non-null value are needed. An rn 0 answer with no card still
			// falls through to the toast of rd.
			if (result.getRn() == 0 && result.getReturnValue() != null) {
				tv_balance.setText(result.getReturnValue().getBalance() + "元");
			} else {
				ToastUtil.makeText(this, result.getRd()).show();
			}
		}
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("充值结果");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
}
