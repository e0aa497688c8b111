/*
 * Shows the outcome of a clinic payment: result text, card number, visit UID, patient name,
 * current time and fee. onInit reads these values from intent extras, partly from the contextData
 * bundle packed by ClinicPayDetailActivity, and wires a button that opens ClinicPaidListAcitivity.
 * onLoadData only posts what = 0, which onHandleMessage routes to iniUi, so no network call is
 * made here. onHandleMessage also shows a refund message for what = 11 and exits to the main frame
 * for what = 12.
 */
package com.neusoft.healthcarebao.clinicpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppExitManager;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.clinicpay.history.ClinicPaidListAcitivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.PrescriptionDto;
import com.neusoft.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PayResultActivity extends HealthcarebaoNetworkActivity {
	private String cardNo, patientName, totalFee;
	private TextView tv_activity_pay_result_cardno;
	private TextView tv_activity_pay_result_prescription_no;
	private TextView tv_activity_pay_result_patient_name;
	private TextView tv_activity_pay_result_pay_datetime;
	private TextView tv_activity_pay_result_cost;
	private ImageView tv_activity_pay_result_barcode;
	private Button btn_activity_pay_result_fail;
	private Button btn_activity_pay_result_success;
	private PrescriptionDto prescription;
	private ResultDto<String> notify;

	private TextView tv_activity_pay_result,tv_activity_pay_result_help;
	private Button btn;
	
	/**
	 * Formats the local device time when the screen is built, not a time from the payment result.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * These empty defaults are overwritten in onInit by getStringExtra, which gives null for a
	 * missing extra.
	 */
	private String visitUid = "";
	private String payResultCode = "";
	private String payResult = "";
	private String resultTile = "";

	@Override
	protected int onGetLayout() {
		return R.layout.activity_pay_result;
	}

	@Override
	protected void onInit() {
		Intent intent = getIntent();
		visitUid = intent.getStringExtra("visitUid");
		payResultCode = intent.getStringExtra("payResultCode");
		payResult = intent.getStringExtra("payResult");
		resultTile = intent.getStringExtra("resultTile");
		tv_activity_pay_result_help = (TextView)this.findViewById(R.id.tv_activity_pay_result_help);
		// 缴费记录
		btn = (Button)this.findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PayResultActivity.this, ClinicPaidListAcitivity.class);
				PayResultActivity.this.startActivity(intent);
			}
		});
		tv_activity_pay_result = (TextView)this.findViewById(R.id.tv_activity_pay_result);
		tv_activity_pay_result_cardno = (TextView) this.findViewById(R.id.tv_activity_pay_result_cardno);
		tv_activity_pay_result_prescription_no = (TextView) this.findViewById(R.id.tv_activity_pay_result_prescription_no);
		tv_activity_pay_result_patient_name = (TextView) this.findViewById(R.id.tv_activity_pay_result_patient_name);
		tv_activity_pay_result_pay_datetime = (TextView) this.findViewById(R.id.tv_activity_pay_result_pay_datetime);
		tv_activity_pay_result_cost = (TextView) this.findViewById(R.id.tv_activity_pay_result_cost);
		tv_activity_pay_result_barcode = (ImageView) this.findViewById(R.id.tv_activity_pay_result_barcode);
		btn_activity_pay_result_fail = (Button) this.findViewById(R.id.btn_activity_pay_result_fail);
		btn_activity_pay_result_success = (Button) this.findViewById(R.id.btn_activity_pay_result_success);
		Bundle bundle = getIntent().getBundleExtra("contextData");
		// cardNo is read only when the bundle exists, though it is a plain extra; without the
		// bundle, cardNo, patientName and totalFee stay null and show as empty text.
		if (bundle != null) {
			// 当前选择卡卡号
			cardNo = this.getIntent().getStringExtra("cardNo");
			patientName = bundle.getString("patientName");
			totalFee = bundle.getString("totalFee");
		}
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		Message message = new Message();
		message.what = 0;
		setMessage(message);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == 11) {
			String msgInfoString = "";
			// A non-null obj is expected to be a ResultDto whose return value is the message text;
			// without an obj a fixed retry notice is shown instead.
			if (msg.obj != null) {
				ResultDto<String> dto = (ResultDto<String>) msg.obj;
				msgInfoString = dto.getReturnValue().toString();
			} else {
				msgInfoString = "退费可能出现问题，请稍后确认，在重新退费";
			}
			ToastUtil.makeText(getApplicationContext(), msgInfoString)
					.show();
		} else if (msg.what == 12) {
			AppExitManager.getInstance().exitToFrame(this);
		} else {
			iniUi();
		}
	}

	private void iniUi() {
		this.tv_activity_pay_result.setText(payResult);
		tv_activity_pay_result_cardno.setText(cardNo);
		// The prescription number field displays visitUid, taken from the visitUid extra.
		tv_activity_pay_result_prescription_no.setText(visitUid);
		tv_activity_pay_result_patient_name.setText(patientName);
		// The time is taken at each rebuild, so a later rebuild shows a later time.
		tv_activity_pay_result_pay_datetime.setText(sdf1.format(new Date()));
		tv_activity_pay_result_cost.setText(totalFee);
		
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
		// Only the title and home visibility are set; unlike the other two clinic pay screens, no
		// home action is attached here.
		actionBar.setTitle(R.string.PayResultActivity_Title);
		actionBar.setShowHome(true);
	}
}
