/*
 * Shows one appointment registration passed in the intent as "RegHistoryDto" and offers the
 * actions its state allows. Each button carries its what-code as a view tag, and a click parses
 * that tag into a Message for save(). onSave calls withdrawReg or cancelReg by that code, and
 * onHandleMessage reacts to the same code. onLoadData passes the intent's DTO back as a
 * loadDataWhat message that iniUi renders. Success in cancel or withdraw returns RESULT_OK, and
 * pay opens WXPayEntryActivity.
 */
package com.neusoft.healthcarebao.appuser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.RegHistoryDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ActionBar.BackAction;

/**
 * 预约挂号详情，可取消预约、退号或去缴费。
 */
public class SbInfoActivity extends HealthcarebaoNetworkActivity {

	/**
	 * Read from the intent in onInit; it is the data source for every request and for the pay
	 * screen's extras.
	 */
	private RegHistoryDto regHistory;
	private IAppointmentRegistService service;

	/**
	 * These what-codes are stored as button tags and read back in onClick, so each value must
	 * match the branches in onSave and onHandleMessage.
	 */
	private int loadDataWhat = 10;
	private int cancelDataWhat = 11;
	private int returnDataWhat = 12;
	private int payDataWhat = 13;

	private TextView tv_order_id;
	private TextView tv_pay_time;
	private TextView tv_dept_name;
	private TextView tv_pay_cost;
	private TextView tv_pay_type;
	private TextView tv_idcard;
	private TextView tv_idcard_id;
	private TextView tv_card_no;
	private TextView tv_patient;
	private TextView tv_see_no;
	private TextView tv_clinic_position;
	private TextView tv_reg_fee;
	private TextView tv_doc_name;
	private TextView tv_appointment_time;
	private Button btn_fee;
	private Button btn_cancel;
	private Button btn_withdraw;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_register_info;
	}

	@Override
	protected void onInit() {
		initActionBar();

		regHistory = (RegHistoryDto) this.getIntent().getSerializableExtra(
				"RegHistoryDto");
		service = app.getServiceFactory().CreateAppointmentRegistService();
		btn_fee = (Button) findViewById(R.id.btn_fee);
		btn_cancel = (Button) findViewById(com.jph.takephoto.R.id.btn_cancel);
		btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
		// State "2" shows only withdraw, state "0" shows pay and cancel, and any other state hides
		// all three buttons and leaves their tags unset.
		if (regHistory.getState().equals("2")) {
			btn_withdraw.setVisibility(View.VISIBLE);
			btn_withdraw.setTag(returnDataWhat);
			btn_cancel.setVisibility(View.GONE);
			btn_fee.setVisibility(View.GONE);
		} else if (regHistory.getState().equals("0")) {
			btn_fee.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.VISIBLE);
			btn_withdraw.setVisibility(View.GONE);

			btn_fee.setTag(payDataWhat);
			btn_cancel.setTag(cancelDataWhat);
		}else{
			btn_fee.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
			btn_withdraw.setVisibility(View.GONE);
		}
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// The tag decides the action. For example, the cancel button carries 11
				// (cancelDataWhat), so this sends msg.what 11 and onSave calls cancelReg. A GONE
				// button cannot be clicked, and each visible one had its tag set above.
				msg.what = Integer.parseInt(v.getTag().toString());
				save(msg);
			}
		});
		btn_fee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = Integer.parseInt(v.getTag().toString());
				save(msg);
			}
		});
		btn_withdraw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = Integer.parseInt(v.getTag().toString());
				save(msg);
			}
		});
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_pay_cost = (TextView) findViewById(R.id.tv_pay_cost);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
		tv_dept_name = (TextView) findViewById(R.id.tv_dept_name);
		tv_idcard = (TextView) findViewById(R.id.tv_idcard);
		tv_idcard_id = (TextView) findViewById(R.id.tv_idcard_id);
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		tv_patient = (TextView) findViewById(R.id.tv_patient);
		tv_see_no = (TextView) findViewById(R.id.tv_see_no);
		tv_clinic_position = (TextView) findViewById(R.id.tv_clinic_position);
		tv_reg_fee = (TextView) findViewById(R.id.tv_reg_fee);
		tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		tv_appointment_time = (TextView) findViewById(R.id.tv_appointment_time);

	}

	/**
	 * 主要做挂号详情展示
	 * 
	 * @param regInfo
	 */
	private void iniUi(RegHistoryDto regInfo) {
		// Fills the detail labels from the DTO; both the paid-amount label and the
		// registration-fee label show getRegFee.
		tv_order_id.setText(regInfo.getOrderId());
		tv_dept_name.setText(regInfo.getDeptName());
		tv_pay_cost.setText(regInfo.getRegFee());
		tv_pay_type.setText(regInfo.getPayWayText());
		tv_pay_time.setText(regInfo.getPayTimeText());
		tv_idcard.setText(regInfo.getIdCardNo());
		tv_idcard_id.setText(regInfo.getIdCardNoTypeText());
		tv_card_no.setText(regInfo.getCardNo());
		tv_patient.setText(regInfo.getPatientName());
		tv_see_no.setText(regInfo.getVisitNo()); 
		tv_clinic_position.setText(regInfo.getClinicRoomName());
		tv_reg_fee.setText(regInfo.getRegFee());
		tv_doc_name.setText(regInfo.getDocName());
		tv_appointment_time.setText(regInfo.getRegTimeText());
	}

	@Override
	protected void onSave(Message msg) throws NetworkException {
		// Withdraw also sends the order id, while cancel does not. For payDataWhat no request is
		// made and msg.obj stays null, because the pay screen is opened in onHandleMessage
		// instead.
		if (msg.what == returnDataWhat) {
			msg.obj = service.withdrawReg(regHistory.getCardNoId(),
					regHistory.getRegPointId(), regHistory.getVisitUid(),
					regHistory.getOrderId(), app.getToken());
		} else if (msg.what == cancelDataWhat) {
			msg.obj = service.cancelReg(regHistory.getCardNoId(),
					regHistory.getRegPointId(), regHistory.getVisitUid(),
					app.getToken());

		} else if (msg.what == payDataWhat) {

		}
		setMessage(msg);
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// No network call is made: the DTO from the intent is passed straight through as the
		// loadDataWhat message.
		Message msg = new Message();
		msg.obj = regHistory;
		msg.what = loadDataWhat;
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == loadDataWhat) {
			if (msg.obj != null) {
				RegHistoryDto result = (RegHistoryDto) msg.obj;
				iniUi(result);

			}
		} else if (msg.what == cancelDataWhat) {
			if (msg.obj != null) {
				ResultDto<String> result = (ResultDto<String>) msg.obj;
				// On success the screen sets RESULT_OK with an empty intent before closing; on
				// failure it stays open and shows the server's reason.
				if (result.getRn() == 0) {

					ToastUtil.makeText(this, "操作成功。").show();

					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();

				} else {
					ToastUtil.makeText(this, "操作失败。" + result.getRd()).show();

				}
			}
		} else if (msg.what == returnDataWhat) {
			if (msg.obj != null) {
				ResultDto<String> result = (ResultDto<String>) msg.obj;
				if (result.getRn() == 0) {
					ToastUtil.makeText(this, "操作成功。").show();

					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();

				} else {
					ToastUtil.makeText(this, "操作失败。" + result.getRd()).show();
				}
			}

		} else if (msg.what == payDataWhat) {

			// The pay branch ignores msg.obj and builds the intent from regHistory. It adds fee,
			// patient, card and visit details as extras, a Bundle "contextData" holding fee, date
			// and visit number, and "callBackActivityFullName" naming the result activity.
			Intent intent = new Intent(this,
					WXPayEntryActivity.class);
			intent.putExtra("regPointId", regHistory.getRegPointId());
			Log.e("json", "patientIndexNo-------------"
					+ regHistory.getPatientIndexNo());
			intent.putExtra("patientIndexNo", regHistory.getPatientIndexNo());
			intent.putExtra("seeNo", regHistory.getVisitNo());
			intent.putExtra("title", "预约挂号支付");

			intent.putExtra("totalFee", regHistory.getRegFee());
			intent.putExtra("patientName", regHistory.getPatientName());
			intent.putExtra("cardNoId", regHistory.getCardNoId());
			intent.putExtra("cardNo", regHistory.getCardNo());
			Bundle bundle = new Bundle();
			bundle.putString("totalFee", regHistory.getRegFee());
			bundle.putString("regDate", regHistory.getRegTimeText());
			bundle.putString("seeNo", regHistory.getVisitNo());
			intent.putExtra("contextData", bundle);
			intent.putExtra("hint", "请在30分钟内完成支付，否则您的预约将自动取消");
			// The deadline is the app's system time plus 30 × 60 × 1000 = 1,800,000 ms, the thirty
			// minutes stated in the hint.
			intent.putExtra("timeLimited", app.getAppParam().getSystemTime()
					+ 30 * 60 * 1000L);

			intent.putExtra("callBackActivityFullName",
					"com.neusoft.healthcarebao.register.appointment.RegResultActivity");
			startActivity(intent);
		}

	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
		actionBar.setTitle("预约挂号详细");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new BackAction() {

			@Override
			public void performAction(View view) {
				Intent intent = new Intent();
				// Backing out reports RESULT_CANCELED, unlike a successful cancel or withdraw,
				// which reports RESULT_OK.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}

}
