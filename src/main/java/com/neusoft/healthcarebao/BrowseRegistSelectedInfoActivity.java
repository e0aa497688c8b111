/*
 * Shows a read-only preview of a booking assembled by earlier screens, then submits it and routes
 * the server's reply. onInit reads the chosen doctor DTO and the selection strings from the
 * Intent, then calls loadDataToUi to fill the labels. A submit click either opens identity editing
 * or builds a RegPayDto in saveAppointmentInfo and starts the base class save. onSave sends that
 * record through the appointment service and wraps the returned string in a Message.
 * onHandleMessage turns that string into a hint toast, a return to the home frame, or a launch of
 * the payment screen.
 */
package com.neusoft.healthcarebao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ConfigDto;
import com.neusoft.healthcarebao.dto.RegDoctorInfoDto;
import com.neusoft.healthcarebao.dto.RegPayDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ButtonFastClick;

import java.util.ArrayList;
import java.util.Date;

/**
 * 挂号预览
 * 
 */
public class BrowseRegistSelectedInfoActivity extends
		HealthcarebaoNetworkActivity {
	/**
	 * Doctor and fee details passed in under the extra key "getRegDoctorByCode"; when it is
	 * missing, onInit finishes the screen before any other field is set.
	 */
	private RegDoctorInfoDto rdid;
	/**
	 * Starts as the "payCost" extra, but loadDataToUi replaces it with the DTO's registration fee,
	 * and that later value is what goes to the payment screen.
	 */
	private String regFee;
	private String hospitalName;
	private String hospitalID;
	private String deptName;
	private String deptID;
	private String doctorName;
	private String doctorID;
	private String selectedDate;
	private String selectedTime;
	private String payTimeOut;
	private Date submitDate;
	private String diagnose;
	private String roomCode;
	private String roomName;
	private String regLevelCode;
	private String regLevelName;
	private String met_nuo_order_id;
	private String repeatSeeDoctor;
	private String visitId;
	private String visitRId;

	/**
	 * Numeric text from the "ResourceDateTime" extra; saveAppointmentInfo parses it with
	 * Long.parseLong as the visit date.
	 */
	private String resourceDateTime;

	/**
	 * Request record built on each submit by saveAppointmentInfo and read by onSave, so it has to
	 * be built before the save runs.
	 */
	private RegPayDto appRecord;

	private String hintRegPay;

	/**
	 * Its view tag decides what submit_onClick does.
	 */
	private Button submit_button;

	private ArrayList<ConfigDto> internetPayDtos;
	/**
	 * Inspection fee text forwarded to the payment screen. It is empty until loadDataToUi runs,
	 * then "0元" when the fee is absent or "0", otherwise the shown label; for example, a fee of
	 * "15" gives "15元".
	 */
	private String isPect="";

	/**
	 * 加载Dto信息到UI上
	 */
	private void loadDataToUi() {
		// 选中医院
		TextView hospital = (TextView) findViewById(R.id.browseselectedinfo_tvwSelectedHospital);
		hospital.setText(hospitalName);
		// 挂号费用
		TextView Regfee = (TextView) findViewById(R.id.browseselectedinfo_tvwRegfee);
		Regfee.setText(rdid.getRegistfee() + "元");
		// This runs after onInit has read the "payCost" extra, so the DTO value overwrites it; the
		// same holds for diagnose below.
		regFee = rdid.getRegistfee();
		// 诊疗费
		TextView DiagnoseFee = (TextView) findViewById(R.id.browseselectedinfo_tvwDiagnoseFee);
		DiagnoseFee.setText(rdid.getDiagnoseFee() + "元");
		diagnose = rdid.getDiagnoseFee();
		// 检查费
		TextView InspectFee = (TextView) findViewById(R.id.browseselectedinfo_tvwInspectFee);
		// Null is checked before equals, so a missing fee is treated like "0": the row is hidden
		// instead of showing "null元".
		if (( rdid.getInspectFee()==null) ||(rdid.getInspectFee().equals("0"))) {
			InspectFee.setVisibility(View.GONE);
			isPect="0元";

		} else {
			InspectFee.setText(rdid.getInspectFee() + "元");
			isPect=InspectFee.getText().toString();
		}
		
		Log.e("Browse", "isPect" + isPect);
		
		// 就诊诊室
		TextView seeRoom = (TextView) findViewById(R.id.browseselectedinfo_tvwSeeRoom);
		seeRoom.setText(roomName);

		// VIP费用
		TextView VipServiceFee = (TextView) findViewById(R.id.browseselectedinfo_tvwVipServiceFee);
		// Uses the same hiding rule as the inspection fee, but no field records the VIP fee.
		if(rdid.getVipServiceFee()!=null&&!rdid.getVipServiceFee().equals("0")){
			VipServiceFee.setText(rdid.getVipServiceFee() + "元");
		}else{
			VipServiceFee.setVisibility(View.GONE);
		}
		
		// 选中科室
		TextView dep = (TextView) findViewById(R.id.browseselectedinfo_tvwSelectedOffice);

		dep.setText(deptName);

		// 选中医生
		TextView doctor = (TextView) findViewById(R.id.browseselectedinfo_tvwSelectedDoctor);
		doctor.setText(doctorName);

		// 选中日期
		TextView SelectedDate = (TextView) findViewById(R.id.browseselectedinfo_tvwSelectedDate);
		SelectedDate.setText(selectedDate);

		// 选中时段
		TextView time = (TextView) findViewById(R.id.browseselectedinfo_tvwSelectedTime);
		time.setText(selectedTime);

		// 就诊人
		TextView regPeoplt = (TextView) findViewById(R.id.browseselectedinfo_tvwRegiser);

		// 就诊ID
		TextView visitId = (TextView) findViewById(R.id.browseselectedinfo_tvVisitId);
		// this.visitId is the field read from the Intent; the local TextView reuses its name.
		visitId.setText(this.visitId);
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("选择信息一览");
		actionBar.setShowHome(true);

		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override

			public void performAction(View view) {

				finish();

			}

		});

	}

	/** 提交按钮点击事件　*/
	public void submit_onClick(View v) {
		// 防止重复点击
		if (ButtonFastClick.isFastDoubleClick()) {
			return;
		}
		// A button tagged "writeIdno" opens identity editing under request code 9001. A button
		// with no tag submits the booking.
		if (submit_button.getTag() != null) {
			// A non-null tag other than "writeIdno" makes the click do nothing.
			if (submit_button.getTag().equals("writeIdno")) {

				Intent intent = new Intent(BrowseRegistSelectedInfoActivity.this,
						ModifyIdentityInfoActivity.class);
				intent.putExtra("isEditeOpen", true);
				startActivityForResult(intent, 9001);

			}

		} else {
			// The record must exist before the save starts; super.save() calls the base class
			// version, not the empty override in this class.
			saveAppointmentInfo();
			super.save();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No request code, 9001 included, is examined here; every result goes to the base class.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 保存信息
	 */
	@SuppressLint("SimpleDateFormat")
	private void saveAppointmentInfo() {

		appRecord = new RegPayDto();
		String registTimeMill = selectedDate + " " + selectedTime;
		appRecord.setVisitId(visitRId);
		appRecord.setDeptCode(deptID);
		appRecord.setDoctorCode(doctorID);
		// Long.parseLong throws NumberFormatException if the extra is missing or not a whole
		// number, which ends the click before super.save() is reached.
		appRecord.setSeeDate(Long.parseLong(resourceDateTime));

	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_browseselectedinfo;
	}

	@Override
	protected void onInit() {
		submit_button = (Button) findViewById(R.id.submit_button);
		rdid = (RegDoctorInfoDto) getIntent().getSerializableExtra(
				"getRegDoctorByCode");
		// finish() does not return from this method, so the else branch is what keeps loadDataToUi
		// from reading a null DTO.
		if (rdid == null) {
			finish();
		} else {

			visitId = getIntent().getStringExtra("visitId");
			visitRId = getIntent().getStringExtra("visitRId");
			hospitalName = getIntent().getStringExtra("hospitalName");
			hospitalID = getIntent().getStringExtra("hospitalID");
			doctorName = getIntent().getStringExtra("doctorName");
			deptName = getIntent().getStringExtra("deptName");
			selectedDate = getIntent().getStringExtra("selectedDate");
			selectedTime = getIntent().getStringExtra("selectedTime");
			doctorID = getIntent().getStringExtra("doctorID");
			deptID = getIntent().getStringExtra("deptID");
			regFee = getIntent().getStringExtra("payCost");
			diagnose = getIntent().getStringExtra("diagnose");
			met_nuo_order_id = getIntent().getStringExtra("met_nuo_order_id");
			repeatSeeDoctor = getIntent().getStringExtra("repeatSeeDoctor");
			resourceDateTime = getIntent().getStringExtra("ResourceDateTime");

			// Room and level come from the DTO rather than from the Intent.
			roomCode = this.rdid.getRoomCode();
			roomName = this.rdid.getRoomName();
			regLevelCode = this.rdid.getRegLevelCode();
			regLevelName = this.rdid.getRegLevelName();
			// Both UI steps read the fields set above, so they must come last.
			initActionBar();

			loadDataToUi();
		}
	}

	protected void dialog() {

	}

	@Override
	protected void save() {

	}

	@Override
	protected void save(Message msg) {

	}

	@Override
	protected void onLoadData() throws NetworkException {

	}

	@Override
	protected void onSave() throws NetworkException {
		// The returned string is either one of the codes checked in onHandleMessage or a value
		// passed on to the payment screen as reg_pay_order_id.
		IAppointmentRegistService appointmentRegist = app
				.getServiceFactory().CreateAppointmentRegistService();
		String returnValue = appointmentRegist.saveAppointmentInfo(appRecord);
		if(returnValue!=null&&(!returnValue.equals("14003"))&&(!returnValue.equals("14004"))
				&&(!returnValue.equals("14005"))&&(!returnValue.equals("14006"))&&(!returnValue.equals("14007"))
				&&(!returnValue.equals("14008"))&&(!returnValue.equals("14009"))&&(!returnValue.equals("-1"))
				&&(!returnValue.equals("14017"))&&(!returnValue.equals("14018"))){
		}
		
		

		// A null reply stays null here; onHandleMessage then shows the server-error toast.
		Message msg = new Message();
		msg.obj = returnValue;
		this.setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Known codes are compared first, each mapped to its own hint; "14008" and "14009" share
		// the same doctor-limit hint.
		if (msg.obj != null) {
			String reg_pay_order_id = (String) msg.obj;
			if (reg_pay_order_id.equals("14003")) {
				Toast.makeText(BrowseRegistSelectedInfoActivity.this,
						R.string.hint_reg_point_taked, Toast.LENGTH_SHORT).show();
			} else if (reg_pay_order_id.equals("-1")) {
				Toast.makeText(BrowseRegistSelectedInfoActivity.this,
						R.string.hint_server_erro, Toast.LENGTH_SHORT).show();
			} else if (reg_pay_order_id.equals("14005")) {
				Toast.makeText(BrowseRegistSelectedInfoActivity.this,
						R.string.hint_reg_limit_kid, Toast.LENGTH_SHORT).show();
				
			} else if (reg_pay_order_id.equals("-4")) {
				Toast.makeText(BrowseRegistSelectedInfoActivity.this,
						R.string.error_hint_idcard, Toast.LENGTH_SHORT).show();
			} else if (reg_pay_order_id.equals("14004")) {

				Toast.makeText(BrowseRegistSelectedInfoActivity.this,
						R.string.hint_reg_limit_adult, Toast.LENGTH_SHORT).show();

			} else if (reg_pay_order_id.equals("14006")) {

				Toast.makeText(BrowseRegistSelectedInfoActivity.this,
						R.string.hint_reg_limit_male, Toast.LENGTH_SHORT).show();

			} else if (reg_pay_order_id.equals("14007")) {

				Toast.makeText(BrowseRegistSelectedInfoActivity.this,
						R.string.hint_reg_limit_female, Toast.LENGTH_SHORT).show();

			} else if (reg_pay_order_id.equals("14008")) {

				Toast.makeText(BrowseRegistSelectedInfoActivity.this,
						R.string.hint_reg_limit_doctor, Toast.LENGTH_SHORT).show();

			} else if (reg_pay_order_id.equals("14009")) {

				Toast.makeText(BrowseRegistSelectedInfoActivity.this,
						R.string.hint_reg_limit_doctor, Toast.LENGTH_SHORT).show();

			} else if (reg_pay_order_id.equals("-7")) {

				Toast.makeText(BrowseRegistSelectedInfoActivity.this,
						R.string.hint_reg_outtime, Toast.LENGTH_SHORT).show();

			} else if (reg_pay_order_id.equals("14017")) {

				Toast.makeText(BrowseRegistSelectedInfoActivity.this,
						R.string.hint_reg_limit_207, Toast.LENGTH_SHORT).show();

			} else if (reg_pay_order_id.equals("14018")) {

				Toast.makeText(BrowseRegistSelectedInfoActivity.this,
						R.string.hint_reg_limit_208, Toast.LENGTH_SHORT).show();
			}
			else if(getString(R.string.app_ispayment).equals("false")){
				// The literal text "null", not a null reference, marks a failed booking in both
				// branches.
				if (!reg_pay_order_id.equals("null")) {
					// A duration of 1 equals Toast.LENGTH_LONG.
					Toast.makeText(BrowseRegistSelectedInfoActivity.this,
							"预约成功，请在"+selectedDate+"，凭看诊人的身份证或户口本到收费处取号", 1).show();
					Intent intent = new Intent(this, AppUiFrameActivity.class);
					startActivity(intent);
					
				} else {
					Toast.makeText(BrowseRegistSelectedInfoActivity.this,
							R.string.hint_server_erro, Toast.LENGTH_SHORT).show();
				}
			}
			else {
				if (!reg_pay_order_id.equals("null")) {
					Intent intent = new Intent(this, AlipayActivity.class);
					intent.putExtra("PayType", "初诊");

					intent.putExtra("doctorID",
							doctorID);
					intent.putExtra("doctorName",
							doctorName);
					intent.putExtra("deptName",
							deptName);
					intent.putExtra("deptID", deptID);
					intent.putExtra("selectedDate", selectedDate);
					intent.putExtra("selectedTime", selectedTime);
					intent.putExtra("regFee", regFee);
					intent.putExtra("diagnose",
							diagnose);
					intent.putExtra("met_nuo_order_id",
							met_nuo_order_id);
					intent.putExtra("reg_pay_order_id",
							reg_pay_order_id);
					intent.putExtra("pay_payFeeHint", hintRegPay);
					intent.putExtra("internetPayDtos", internetPayDtos);
					intent.putExtra("submitDate", submitDate);
					// The same submitDate value is sent under two keys.
					intent.putExtra("sysDate", submitDate);
					intent.putExtra("payTimeOut", payTimeOut);
					intent.putExtra("repeatSeeDoctor", repeatSeeDoctor);
					
					Log.e("1111", rdid.getPayTotalCost());
					// The total cost comes from the DTO, not from regFee plus diagnose.
					intent.putExtra("PayTotlaCost", rdid.getPayTotalCost());
					intent.putExtra("isPect", isPect);
					 startActivity(intent); 
				} else {
					Toast.makeText(BrowseRegistSelectedInfoActivity.this,
							R.string.hint_server_erro, Toast.LENGTH_SHORT).show();
				}
			} 
		} else {
			// Reached when onSave stored a null reply.
			Toast.makeText(BrowseRegistSelectedInfoActivity.this,
					R.string.hint_server_erro, Toast.LENGTH_SHORT).show();
		}
	}

}
