/*
 * Shows the result of an all-time clinic payment: the title, the result text and the patient's
 * name and card number all come from intent extras. The screen loads nothing on start.
 * btn_submit_pay is wired to loadData but hidden in onInit. loadData sends a signed request for
 * the appointment at regPointId, parses the first record into a RegHistoryDto and opens
 * RegisterInfoActivity with it. A progress dialog is shown from the request's start to its finish.
 */
package com.neusoft.healthcarebao.register.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.EncryptAndDecrypt;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.register.appointment.history.RegisterInfoActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.zszl.dto.RegHistoryDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.MyProgressDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class QSKRegResultActivity extends HealthcarebaoNetworkActivity{
	private TextView tv_result_title;  //标题
	private TextView tv_result_content;  //挂号结果
	private TextView tv_result_his_hint;  //患者姓名及诊疗卡号
	private ResultDto<String> notify;
	private Button btn_submit_pay;
	private MyProgressDialog progressDialog;
	private IAppointmentRegistService service;
	private Bundle bundle;
	private String pay_kind = "";
	private String payResultCode = "";
	private String payResult = "";
	private String resultTile = "";
	/**
	 * Filled from the application each time loadData runs and sent as the "token" parameter.
	 */
	String token;
	@Override
	protected int onGetLayout() {
		return R.layout.activity_reg_result;
	}

	@Override
	protected void onInit() {
		btn_submit_pay = (Button)this.findViewById(R.id.btn_submit_pay);
		btn_submit_pay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				loadData();
			}		
		});
		tv_result_title = (TextView)this.findViewById(R.id.tv_result_title);
		tv_result_content = (TextView)this.findViewById(R.id.tv_result_content);
		tv_result_his_hint = (TextView)this.findViewById(R.id.tv_result_his_hint);
		pay_kind = this.getIntent().getStringExtra("pay_kind");
		btn_submit_pay.setVisibility(View.GONE);
		payResultCode = this.getIntent().getStringExtra("payResultCode");
		payResult = this.getIntent().getStringExtra("payResult");
		resultTile = this.getIntent().getStringExtra("resultTile");
		// contextData may be missing. Then getString is called on null, the catch below swallows
		// the error, and regDate stays "".
		bundle = this.getIntent().getBundleExtra("contextData");
		String cardNo = getIntent().getStringExtra("cardNo");
		String patientName = getIntent().getStringExtra("patientName");
		
		tv_result_title.setText(resultTile);
		String regDate = "";
		try{
			regDate = bundle.getString("regDate");
		}catch(Exception e){
			
		}

			tv_result_content.setText(payResult);
			// With patientName "A" and cardNo "001" this reads "A(诊疗卡号:001)". A missing extra
			// shows up as the text "null".
			tv_result_his_hint.setText(patientName+"(诊疗卡号:"+cardNo+")");					
		initActionBar();
	}

	@Override
	protected boolean isLoadData() {
		// Returns false; onLoadData and onHandleMessage below are empty, so all content comes from
		// the intent.
		return false;
	}

	@Override
	protected void onLoadData() throws NetworkException {

	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	/**
	 * The signature is the MD5 of the app code followed by the decimal timestamp: timestamp 12345
	 * hashes appCode + "12345". The local token hides the field of the same name.
	 */
	private String signTempToken(String timeStamp) {
		String token = AppUtil.getAppCode();
		String sign = EncryptAndDecrypt.MD5(token + timeStamp);
		return sign;
	}

	private void showLoading() {
		progressDialog = MyProgressDialog
				.show(this, "请稍候...");
	}

	/**
	 * Setting progressDialog to null after dismiss turns a second call into a no-op. Any error
	 * from dismiss is only logged.
	 */
	private void hideLoading() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception et) {
			Log.e("", "e" + et);
		}
	}

	private void loadData() {
		// The same timestamp is both sent and signed, so the "timestamp" and "sig" values always
		// match each other.
		long timestamp = System.currentTimeMillis();
		RequestParams params = new RequestParams();
		token = ((MyApp) getApplication()).getToken();
		params.put("token", token);
		params.put("timestamp", timestamp);
		params.put("sig", signTempToken(String.valueOf(timestamp)));
		params.put("regPointId", getIntent().getStringExtra("regPointId"));
		// The "cardNo" parameter takes the "patientIndexNo" extra, not the "cardNo" extra shown on
		// screen.
		params.put("cardNo", getIntent().getStringExtra("patientIndexNo"));
		PalmhostpitalHttpClient.getNoBaseURl(((MyApp) getApplication())
				.getServerUrl()
				+ "/DXRegister/GetAppointmentInfoRef",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Only msgCode "0" goes on, and any other code does nothing. Only the
							// first element of "data" is read, and an empty or missing array
							// throws a JSONException that is only printed.
							if ("0".equals(response.getString("msgCode"))) {
								RegHistoryDto mRegHistoryDto = new RegHistoryDto();
								mRegHistoryDto.getJsonValue(response
										.getJSONArray("data").getJSONObject(0));
								Intent intent = new Intent(
										QSKRegResultActivity.this, RegisterInfoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("RegHistoryDto", mRegHistoryDto);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onStart() {
						// The dialog opened here is closed in onFinish.
						showLoading();
					}

					@Override
					public void onFinish() {
						hideLoading();
					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Failures go to the base handler, and nothing is shown to the user here.
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}
				});
	}
	
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("全时空门诊支付");
		actionBar.setShowHome(true);
	}
}
