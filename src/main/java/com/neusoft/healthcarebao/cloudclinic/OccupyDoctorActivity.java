/*
 * Confirms a cloud clinic booking before payment. onLoadData posts a what=1 message, and handling
 * it fills the patient, schedule, department and doctor fields from the static getters of
 * CloudClinicSelectedDto and wires the submit button. The button calls save(), and onSave asks the
 * service to occupy the chosen schedule point and posts the result as a what=2 message. Success
 * opens ClundClincPayResultNoFeeActivity with the order number, fee, patient data and a 30-minute
 * payment deadline; failure shows the service's message. CloudClinicSelectedDto must already hold
 * the family member, schedule, department, doctor and registration point, since every getter
 * result is used without a null check.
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
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicSelectedDto;
import com.neusoft.widget.ActionBar;

/**
 * 功能说明：预约咨询支付信息确认界面
 */
public class OccupyDoctorActivity extends HealthcarebaoNetworkActivity {
	//姓名
	private TextView tv_name;
	//卡号
	private TextView tv_cardNo;
	//证件类别
	private TextView tv_idCardType;
	//证件号
	private TextView tv_idCardNo;
	//预约时间-日期
	private TextView tv_time;
	//科室
	private TextView tv_dept;
	//医生
	private TextView tv_doc;
	//医疗水平(医生等级)
	private TextView tv_level;
	//诊室
	private TextView tv_room;
	//挂号费
	private TextView tv_reg_fee;
	//支付总额
	private TextView tv_pay_total_cost;
	//提交支付按钮
	private Button btn_submit_pay;
	//service数据交互对象
	private ICloudClinicService service;

	@Override
	protected int onGetLayout() {
		//返回对应布局
		return R.layout.activity_submit_cloud_clinic;
	}

	@Override
	protected void onInit() {
		initActionBar();
		// The service is created here because onSave uses it, so onInit has to run before any
		// save.
		service = (ICloudClinicService)app.getServiceFactory().CreateCloudClinicService();
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_cardNo = (TextView)findViewById(R.id.tv_cardNo);
		tv_idCardType = (TextView)findViewById(R.id.tv_idCardType);
		tv_idCardNo = (TextView)findViewById(R.id.tv_idCardNo);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_dept = (TextView)findViewById(R.id.tv_dept);
		tv_doc = (TextView)findViewById(R.id.tv_doc);
		tv_level = (TextView)findViewById(R.id.tv_level);
		tv_room = (TextView)findViewById(R.id.tv_room);
		tv_reg_fee = (TextView)findViewById(R.id.tv_reg_fee);
		tv_pay_total_cost = (TextView)findViewById(R.id.tv_pay_total_cost);
		btn_submit_pay = (Button)findViewById(R.id.btn_submit_pay);
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// Nothing is fetched here; the what=1 message only routes onHandleMessage to its else
		// branch, which fills the screen.
		Message msg = new Message();
		msg.what=1;
		this.setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Only onSave sends what=2, carrying its ResultDto; any other value, including
		// onLoadData's what=1, redraws the screen.
		if(msg.what==2){
			ResultDto dto = (ResultDto)msg.obj;
			// An Rn of 0 marks success; otherwise Rd holds the text shown in the toast.
			if(dto.getRn()==0){
				String seeNo=dto.getReturnValue().toString();
				Intent intent = new Intent(this,ClundClincPayResultNoFeeActivity.class);
				// The same returned value is sent as both orderId and seeNo.
				intent.putExtra("orderId",seeNo);
				intent.putExtra("seeNo", seeNo);
				intent.putExtra("title", "复诊与咨询挂号支付");
				// The registration fee travels twice, as the totalFee extra and again inside the
				// contextData bundle with the visit date and patient name.
				intent.putExtra("totalFee",CloudClinicSelectedDto.getScheduleDto().getRegFee());
				intent.putExtra("patientName", CloudClinicSelectedDto.getFamilyMemberDto().getName());
				intent.putExtra("cardNoId", CloudClinicSelectedDto.getFamilyMemberDto().getCardNoId());
				intent.putExtra("regPointId",CloudClinicSelectedDto.getRegPointDto().getId());
				intent.putExtra("cardNo", CloudClinicSelectedDto.getFamilyMemberDto().getCardNo());
				
				// 使用Bundle传递数据
				Bundle mBundle = new Bundle();
				mBundle.putString("totalFee",CloudClinicSelectedDto.getScheduleDto().getRegFee());
				mBundle.putString("regDate",CloudClinicSelectedDto.getScheduleDto().getDateShow());
				mBundle.putString("patientName",CloudClinicSelectedDto.getFamilyMemberDto().getName());
				intent.putExtra("contextData",mBundle);

				// The 30 in this text must match the 30*60000L added below: 30 × 60000 ms =
				// 1,800,000 ms, so timeLimited is the app's system time plus half an hour.
				String hint = "请在" + "30" + "分钟内完成支付，否则您的预约将自动取消";
				intent.putExtra("hint", hint);
				intent.putExtra("timeLimited", app.getAppParam().getSystemTime()+30*60000L);
				// The callback screen is named by a string, so the compiler does not catch a
				// rename or move of ClundClincPayResultActivity.
				intent.putExtra("callBackActivityFullName", "com.neusoft.healthcarebao.cloudclinic.ClundClincPayResultActivity");
				startActivity(intent);
			}else{
				ToastUtil.makeText(this,dto.getRd()).show();
			}

		}else{
			iniUi();
		}
	}
	
	/**
	 * 注释：初始化界面数据和事件
	 */
	private void iniUi(){
		tv_name.setText(CloudClinicSelectedDto.getFamilyMemberDto().getName());
		tv_cardNo.setText(CloudClinicSelectedDto.getFamilyMemberDto().getCardNo());
		tv_idCardType.setText(CloudClinicSelectedDto.getFamilyMemberDto().getIdCardTypeText());
		tv_idCardNo.setText(CloudClinicSelectedDto.getFamilyMemberDto().getIdCardNo());
		tv_time.setText(CloudClinicSelectedDto.getScheduleDto().getDateShow()+"    "+CloudClinicSelectedDto.getScheduleDto().getTimeRange());
		tv_dept.setText(CloudClinicSelectedDto.getDeptDto().getName());
		tv_doc.setText(CloudClinicSelectedDto.getDocDto().getName());
		tv_level.setText(CloudClinicSelectedDto.getScheduleDto().getRegLevelName());
		tv_room.setText(CloudClinicSelectedDto.getScheduleDto().getClinickRoom());
		// The total equals the registration fee because nothing else is added, so both fields show
		// the same string.
		tv_reg_fee.setText(CloudClinicSelectedDto.getScheduleDto().getRegFee());
		tv_pay_total_cost.setText(CloudClinicSelectedDto.getScheduleDto().getRegFee());

		// The listener is set only after the screen is filled, so the button does nothing until
		// the what=1 message has been handled.
		btn_submit_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				save();
			}
		});
	}
	
	/**
	 * 注释：保存数据方法
	 */
	@Override
	protected void onSave() throws NetworkException {
		String seeDate = CloudClinicSelectedDto.getScheduleDto().getDateShow();
		String regDate = CloudClinicSelectedDto.getScheduleDto().getTimeRange();
		// Only the start of the time range is kept: for "08:00-08:30", split("-")[0] is "08:00",
		// giving the date followed by " 08:00"; a range without "-" is kept whole.
		String visitTime = seeDate+" "+regDate.split("-")[0];
		
		// The result is not used here but handed to onHandleMessage through the what=2 message.
		ResultDto<String> dto = service.occupyDoctorSchedulePoint(CloudClinicSelectedDto.getFamilyMemberDto().getCardNoId(), CloudClinicSelectedDto.getDeptDto().getId(), seeDate,app.getToken(),visitTime,"01",CloudClinicSelectedDto.getRegPointDto().getId());
		Message msg = new Message();
		msg.what=2;
		msg.obj = dto;
		this.setMessage(msg);
		
	}
	
	/**
	 * 注释：初始化标题
	 */
	private void initActionBar(){
    	ActionBar ab = (ActionBar)findViewById(R.id.ab_title);
		 ab.setTitle("预约咨询信息");
		 ab.setShowHome(true);
		 // The back action only calls finish().
		 ab.setHomeAction(new ActionBar.BackAction(){

			@Override
			public void performAction(View view) {
				finish();
			}
		});
    }
}
