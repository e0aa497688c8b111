/*
 * Shows the outcome of a paid cloud-clinic booking: the title supplied by the caller, the total
 * fee taken from the "contextData" bundle, and a button that opens the booking record list. onInit
 * reads all input from intent extras, onLoadData does nothing, and iniUi only renders those values
 * and wires up the button.
 */
package com.neusoft.healthcarebao.cloudclinic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.cloudclinic.history.BookingCloudClinicListActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicSelectedDto;
import com.neusoft.widget.ActionBar;

public class ClundClincPayResultActivity extends HealthcarebaoNetworkActivity {
	private ICloudClinicService service;
	private Button btn_submit_pay;
		private String visitUid = "";
		private String payResultCode ="";
		private String payResult= "";
		private String resultTile="";
		private String patientName= "";
		
		private TextView tv_result_title;
		private TextView tv_result_content;
		private TextView tv_result_his_hint;
		private Bundle bundle;
		
		private Button btn_enter_clinic_room;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_cloud_clinic_pay_result;
	}

	@Override
	protected void onInit() {
		// visitUid comes from the "payResult" extra and is later passed on as "visitUid" to the
		// booking list.
		visitUid = getIntent().getStringExtra("payResult");
		payResultCode =getIntent().getStringExtra("payResultCode");
		patientName =getIntent().getStringExtra("patientName");
		bundle =getIntent().getBundleExtra("contextData");
		resultTile=getIntent().getStringExtra("resultTile");
		btn_enter_clinic_room=(Button)findViewById(R.id.btn_enter_clinic_room);
		tv_result_title=(TextView)findViewById(R.id.tv_result_title);
		tv_result_content=(TextView)findViewById(R.id.tv_result_content);
		tv_result_his_hint=(TextView)findViewById(R.id.tv_result_his_hint);
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		

	}
	
	protected void onHandleMessage(Message msg){
		iniUi();
	}

	private void iniUi(){
		tv_result_title.setText(resultTile);
		// Any exception inside this block, for example from a null bundle, is swallowed, so the
		// content text keeps its layout default.
		try{
			String totalFee= bundle.getString("totalFee");
			bundle.getString("regDate");
			// A totalFee of "30" is shown as 支付总费用是：30元.
			tv_result_content.setText("支付总费用是："+totalFee+"元");
		}catch(Exception  e){
			
		}
		btn_enter_clinic_room.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转到预约记录列表
				Intent intent = new Intent(ClundClincPayResultActivity.this,
						BookingCloudClinicListActivity.class);
				// The family member is read from the shared CloudClinicSelectedDto that earlier
				// screens filled, not from this activity's own intent.
				intent.putExtra("FamilyMemberDto", CloudClinicSelectedDto.getFamilyMemberDto());
				intent.putExtra("visitUid", visitUid);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		// Sets only the title and the home visibility; no home action is attached here.
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("复诊与咨询支付结果");
		actionBar.setShowHome(true);

	}

}
