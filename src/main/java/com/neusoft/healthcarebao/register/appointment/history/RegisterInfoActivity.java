/*
 * Shows one appointment registration record, handed over as an intent extra, and offers pay,
 * cancel or withdraw actions depending on the tab and the record's state. onInit reads the record,
 * finds the views and tags each visible button with a message code. onLoadData posts the record
 * under loadDataWhat, and onHandleMessage renders it through iniUi. A button click builds a
 * Message from its tag and hands it to the inherited save. onSave turns cancel and withdraw codes
 * into service calls and posts the result with setMessage, and onHandleMessage then reacts to that
 * same code.
 */
package com.neusoft.healthcarebao.register.appointment.history;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.WXPayEntryActivity;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.RegHistoryDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.MyDialog;

/**
 * 挂号历史详细页
 * 
 */
public class RegisterInfoActivity extends HealthcarebaoNetworkActivity {

	/**
	 * These four codes are the only link between the button tags, onSave and onHandleMessage, so
	 * each must stay distinct and be used the same way in all three.
	 */
	private int loadDataWhat = 10;
	private int cancelDataWhat = 11;
	private int returnDataWhat = 12;
	private int payDataWhat = 13;

	/**
	 * Read once in onInit and never refreshed; onSave and the pay branch of onHandleMessage both
	 * read their request fields from it.
	 */
	private RegHistoryDto regHistory;
	private Button btn_fee, btn_cancel, btn_withdraw;
	private TextView tv_order_id, tv_pay_state, tv_pay_cost, tv_pay_type, tv_pay_time, tv_dept_name, tv_idcard,
			tv_idcard_id, tv_card_no, tv_patient, tv_see_no, tv_clinic_position, tv_reg_fee, tv_doc_name,
			tv_appointment_time;
	private LinearLayout ddh;

	private IAppointmentRegistService service;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_register_info;
	}

	@Override
	protected void onInit() {
		initActionBar();
		regHistory = (RegHistoryDto) getIntent().getSerializableExtra("RegHistoryDto");

		service = app.getServiceFactory().CreateAppointmentRegistService();

		// Defaults to 1 when the extra is missing; any other value hides all three buttons
		// whatever the record's state.
		int tab = getIntent().getIntExtra("tab", 1);

		ddh = (LinearLayout) findViewById(R.id.ddh);
		btn_fee = (Button) this.findViewById(R.id.btn_fee);
		btn_cancel = (Button) this.findViewById(com.jph.takephoto.R.id.btn_cancel);
		btn_withdraw = (Button) this.findViewById(R.id.btn_withdraw);

		// The button's tag carries the message code that is sent on click
		if (tab == 1) {
			// With tab 1 the record is dereferenced here, so the "RegHistoryDto" extra must be
			// present. For example, state "0" shows pay and cancel with tags 13 and 11, state "2"
			// shows only withdraw with tag 12, and any other state shows nothing.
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
			} else {
				btn_fee.setVisibility(View.GONE);
				btn_cancel.setVisibility(View.GONE);
				btn_withdraw.setVisibility(View.GONE);
			}
		} else {
			btn_fee.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
			btn_withdraw.setVisibility(View.GONE);
		}

		// The dialog is only a confirmation: the message is built in doConfirm, and the clicked
		// view is captured so its tag is read at that point. A visible button always has a tag,
		// because onInit sets one wherever it sets VISIBLE.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				MyDialog dialog = new MyDialog(RegisterInfoActivity.this, "是否选择退号？请勿因为需要调整看诊时段而退号！退号后将不能再预约当前医生本次班别的号！");
				dialog.show();
				dialog.setClicklistener(new MyDialog.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						dialog.dismiss();
						Message msg = new Message();
						msg.what = Integer.parseInt(v.getTag().toString());
						save(msg);
					}

					@Override
					public void doCancel() {
						dialog.dismiss();
					}
				});
			}
		});

		// Paying needs no confirmation. onSave makes no service call for payDataWhat and just
		// passes the message on, so the payment screen is opened from onHandleMessage.
		btn_fee.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				Message msg = new Message();
				msg.what = Integer.parseInt(v.getTag().toString());
				save(msg);
			}
		});
		btn_withdraw.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				MyDialog dialog = new MyDialog(RegisterInfoActivity.this, "是否选择退号？请勿因为需要调整看诊时段而退号！退号后将不能再预约当前医生本次班别的号！");
				dialog.show();
				dialog.setClicklistener(new MyDialog.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						dialog.dismiss();
						Message msg = new Message();
						msg.what = Integer.parseInt(v.getTag().toString());
						save(msg);
					}

					@Override
					public void doCancel() {
						dialog.dismiss();
					}
				});

			}
		});

		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_pay_state = (TextView) findViewById(R.id.tv_pay_state);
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
		tv_card_no=(TextView)findViewById(R.id.tv_card_no);
		tv_appointment_time=(TextView)findViewById(R.id.tv_appointment_time);
	}

	/**
	 * Runs only from onHandleMessage, after onInit has found every view.
	 */
	private void iniUi(RegHistoryDto regInfo) {
		// The literal text "null" for the order id is shown as blank.
		tv_order_id.setText("null".equals(regInfo.getOrderId())?"":regInfo.getOrderId());
		tv_dept_name.setText(regInfo.getDeptName());
		// Both the paid amount and the registration fee show getRegFee.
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
		tv_pay_state.setText(regInfo.getStateText());

		// The order number row is hidden for card payments or an empty pay way; otherwise it keeps
		// its visibility from the layout.
		if (regInfo.getPayWayText().equals("诊疗卡")||regInfo.getPayWayText().equals("")) {
			ddh.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSave(Message msg) throws NetworkException {
		// Withdraw also sends the order id, while cancel sends only the card, registration point
		// and visit ids plus the token. setMessage runs for every code, so the pay message still
		// reaches onHandleMessage with obj unset.
		if (msg.what == returnDataWhat) {
			msg.obj = service.withdrawReg(regHistory.getCardNoId(), regHistory.getRegPointId(),
					regHistory.getVisitUid(), regHistory.getOrderId(), app.getToken());
		} else if (msg.what == cancelDataWhat) {
			msg.obj = service.cancelReg(regHistory.getCardNoId(), regHistory.getRegPointId(),
					regHistory.getVisitUid(), app.getToken());
		} else if (msg.what == payDataWhat) {
		}
		setMessage(msg);
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// Makes no network call: the record from the intent is posted as the data to display.
		Message msg = new Message();
		msg.obj = regHistory;
		msg.what = loadDataWhat;
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == loadDataWhat) {
			// A null obj is ignored without any toast.
			if (msg.obj != null) {
				RegHistoryDto result = (RegHistoryDto) msg.obj;
				iniUi(result);
			}
		} else if (msg.what == cancelDataWhat) {
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				ResultDto<String> result = (ResultDto<String>) msg.obj;
				// rn 0 means success: it shows a toast, returns RESULT_OK to the caller and
				// closes. Any other rn keeps the page open and appends rd to the failure text.
				if (result.getRn() == 0) {
					ToastUtil.makeText(RegisterInfoActivity.this, "操作成功。").show();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastUtil.makeText(RegisterInfoActivity.this, "操作失败。" + result.getRd()).show();
				}
			}
		} else if (msg.what == returnDataWhat) {
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				ResultDto<String> result = (ResultDto<String>) msg.obj;
				if (result.getRn() == 0) {
					ToastUtil.makeText(RegisterInfoActivity.this, "操作成功。").show();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastUtil.makeText(RegisterInfoActivity.this, "操作失败。" + result.getRd()).show();
				}
			}
		} else if (msg.what == payDataWhat) {
			// Opens the payment screen with the record's ids and fee. totalFee and seeNo (the
			// visit uid) go both as top-level extras and inside the contextData bundle.
			Intent intent = new Intent(RegisterInfoActivity.this, WXPayEntryActivity.class);
			intent.putExtra("regPointId", regHistory.getRegPointId());
			Log.e("json", "patientIndexNo111-------------" + regHistory.getPatientIndexNo());
			intent.putExtra("patientIndexNo", regHistory.getPatientIndexNo());
			intent.putExtra("seeNo", regHistory.getVisitUid());
			intent.putExtra("title", "预约挂号支付");
			intent.putExtra("totalFee", regHistory.getRegFee());

			intent.putExtra("patientName", regHistory.getPatientName());
			intent.putExtra("cardNoId", regHistory.getCardNoId());
			intent.putExtra("cardNo", regHistory.getCardNo());

			Bundle bundle = new Bundle();
			bundle.putString("totalFee", regHistory.getRegFee());

			bundle.putString("regDate", regHistory.getRegTimeText());
			bundle.putString("seeNo", regHistory.getVisitUid());

			intent.putExtra("contextData", bundle);
			intent.putExtra("hint", "请在30分钟内完成支付，否则您的预约将自动取消");
			// 1000 * 60 * 30L is 1,800,000. With systemTime at 5,000,000 in milliseconds, for
			// example, timeLimited becomes 6,800,000. The L suffix keeps the product in long
			// arithmetic.
			long systemTime = app.getAppParam().getSystemTime();

			// Payment must be completed within 30 minutes
			intent.putExtra("timeLimited", systemTime + 1000 * 60 * 30L);
			// Passes the class name as a string, so the payment screen can start the result page
			// without a compile-time reference to it.
			intent.putExtra("callBackActivityFullName",
					"com.neusoft.healthcarebao.register.appointment.RegResultActivity");
			startActivity(intent);
		}
	}

	/**
	 * The home action ends the page with RESULT_CANCELED, unlike a successful cancel or withdraw,
	 * which returns RESULT_OK.
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("预约挂号详细");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				RegisterInfoActivity.this.finish();
			}

		});
	}

}
