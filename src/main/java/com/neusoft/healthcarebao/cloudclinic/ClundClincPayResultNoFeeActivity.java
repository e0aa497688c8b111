/*
 * Shows the outcome of a booking that needed no payment. It reuses the paid-result layout with a
 * fixed success title, hides the content line, and provides a button to the booking record list.
 * onInit reads the input from intent extras, though the title shown is the fixed string and not
 * the "resultTile" extra. onLoadData does nothing.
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

public class ClundClincPayResultNoFeeActivity extends HealthcarebaoNetworkActivity {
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
		// visitUid comes from the "payResult" extra and is passed on as "visitUid" when the
		// booking list opens.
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
		tv_result_title.setText("复诊与咨询挂号成功");
		// The content line is hidden only if both bundle reads succeed; an exception, such as one
		// from a null bundle, skips setVisibility and leaves the line visible.
		try{
			bundle.getString("totalFee");
			bundle.getString("regDate");
			tv_result_content.setVisibility(View.GONE);
		}catch(Exception  e){
			
		}
		btn_enter_clinic_room.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转到预约记录列表
				Intent intent = new Intent(ClundClincPayResultNoFeeActivity.this,
						BookingCloudClinicListActivity.class);
				// The family member comes from the shared holder that the earlier screens filled.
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
		// Sets only the title and the home visibility, with no home action attached.
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("复诊与咨询挂号结果");
		actionBar.setShowHome(true);

	}

}
