/*
 * Shows a doctor's profile taken from intent extras and lets the user add or remove the doctor as
 * a favourite, or start a booking. onInit reads the extras and builds the action bar. When the
 * caller is not "DeptActivity", back goes through returnPre and a star action toggles the
 * favourite. onLoadData creates the collection service, loads the doctor's info and posts message
 * 3, which fills the views and sets the submit and star states. save() serves two flows chosen by
 * isReg: booking, which posts 4, 5 or 6 by how many entries deptList has, and favourite toggling,
 * which posts 1 for removal or 2 for adding with the service's result in obj. Without login, both
 * the star and the submit button hand the doctor's data to CallFunctionControl and close the page.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.DataLoadType;
import com.neusoft.healthcarebao.dto.DoctorCollectionDto;
import com.neusoft.healthcarebao.dto.DoctorInfoIntroduceDto;
import com.neusoft.healthcarebao.dto.HospitalInfoDto;
import com.neusoft.healthcarebao.dto.ViewDeptInfoDto;
import com.neusoft.healthcarebao.dto.ViewDoctorInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.serviceinterface.IDoctorCollectionService;
import com.neusoft.healthcarebao.serviceinterface.IDoctorIntroduceService;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ButtonFastClick;

import java.util.ArrayList;
import java.util.List;

public class DoctorActivity extends HealthcarebaoNetworkActivity {
	/** 医生姓名 */
	private String mdoctorName;
	/** 医生Id */
	private String doctorId;
	/** 科室名称 */
	private String mdeptName;
	/** 科室Id */
	private String mdeptId;
	/** 医生级别 */
	private String mlevelName;
	/** 医生介绍内容 */
	private String introduce;
	/** 医院ID */
	private String mHosptialId;
	/** 根据医院ID */
	private IAppointmentRegistService deptSvc;
	/** 根据科室查询当前医生的停诊状态 */
	private ArrayList<ViewDeptInfoDto> deptList;
	private TextView doctorActivity_hospital;
	private List<HospitalInfoDto> hospitalList = new ArrayList<HospitalInfoDto>();
	/** 医生是否已被收藏标志 */
	private IDoctorCollectionService collectionSvc;
	/**
	 * Chooses which call onSave makes: true removes the favourite, false adds it. It flips only
	 * when the service returns "1".
	 */
	private boolean isCollection = false;

	/** 查询医生是否已被收藏 */
	private DoctorCollectionDto dto;
	private DataLoadType dataLoadType;
	/** 控件 */
	private ImageView mImgViewDoctor;
	private TextView mTvDoctor;
	private TextView mTvDept;
	private TextView mTvDoctorLevel;
	private DoctorInfoIntroduceDto mViewDoctorInfoDto;
	private ImageView mImgViewStar;
	/** 性别 */
	private String gender;
	private TextView mTvShow;
	private boolean isChange = false;

	/**
	 * "0" after a removal and "1" after an add; returnPre sends it back to the caller.
	 */
	private String mode = null;
	
	private String callActivity = "";
	
	/**
	 * When callActivity equals this value, the bar gets a plain back action and no star.
	 */
	private String callFlagActivity = "DeptActivity";
	
	/**
	 * Selects the onSave branch; each caller sets it just before calling save().
	 */
	private boolean isReg = false;
	
	/**
	 * When "true", returnPre closes the page and broadcasts a refresh instead of returning a
	 * result.
	 */
	private String isUpdateList;
	
	private int tabId;
	/**
	 *返回之前的Activity
	 */
	private void returnPre() {
		try {
			if ("true".equals(isUpdateList)) {
				// 关闭当前
				finish();
				// 刷新收藏
				Intent intent = new Intent();
				intent.putExtra("isUpdateList", "true");
				intent.putExtra("tabId", tabId);
				intent.setAction("android.intent.action.updateCollect");
				sendBroadcast(intent);
			} else {
				Intent intent = new Intent(DoctorActivity.this,
						DoctorSelectActivity.class);
				intent.putExtra("doctorId", doctorId);
				intent.putExtra("hospitalCode", mHosptialId);
				intent.putExtra("mode", mode);
				intent.putExtra("isUpdateList", isUpdateList);
				intent.putExtra("tabId", tabId);
				setResult(10003, intent);
				DoctorActivity.this.finish();
			}
		} catch (Exception e) {

		}
	}
	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		// 创建并初始化标题栏
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		// callActivity is non-null here only because onInit replaces null with "" before calling
		// initActionBar; swapping that order would throw on equals.
		if (callActivity.equals(callFlagActivity)){
			actionBar.setTitle("医生介绍");
			actionBar.setHomeAction(new ActionBar.BackAction() {
				@Override
				public void performAction(View view) {
					DoctorActivity.this.finish();
				}
			});
		} else {
			
			actionBar.setHomeAction(new ActionBar.BackAction() {
				@Override
				public void performAction(View view) {
					returnPre();
				}
			});
		actionBar.setTitle("专家介绍");
		// 定义star
		actionBar.addAction(new ActionBar.Action() {
			@Override
			public void performAction(View view) {
				// The fast-click check stops a quick double tap from sending two collection
				// requests.
				if (!ButtonFastClick.isFastDoubleClick()) {
					if (!app.isLogin()) {
						//跳转到登录界面
						CallFunctionControl call = new CallFunctionControl(DoctorActivity.this);
						ViewDoctorInfoDto vdto = new ViewDoctorInfoDto();
						// The page closes first; the doctor's fields are then copied into vdto and
						// passed to CallFunctionControl.
						DoctorActivity.this.finish();
						vdto.setId(doctorId);
						vdto.setDoctorName(mdoctorName);
						vdto.setDeptName(mdeptName);
						vdto.setLevlName(mlevelName);
						vdto.setHospitalId(mHosptialId);
						vdto.setMemo(String.valueOf(tabId));
						vdto.setIntroduce(introduce);
						vdto.setSex(gender);
						call.setParam(vdto);
					}
					else{
						// false routes onSave to the add or remove branch instead of the booking
						// check.
						isReg = false;
						save();
					}
				}
			}
	
			@Override
			public String getText() {
				return getResources().getString(R.string.button_text_search);
			}
	
			@Override
			public int getDrawable() {
				return R.drawable.ic_star_mono;
			}
		});
		}
	}

	@Override
	protected void onSave() throws NetworkException {
		// The booking branch picks a message by department count: none gives 4, one gives 5, more
		// than one gives 6.
		if (isReg){
			//根据科室数量发送不同消息
			if (deptList == null || deptList.size() == 0) {
				setMessage(4); // 暂无就诊信息提醒
			} else if (deptList.size() == 1) {
				setMessage(5);
			} else if (deptList.size() > 1) {
				setMessage(6);
			}
		}
		else{
			// The service's int result is stored as a String, so onHandleMessage compares obj
			// against "1".
			Message message = this.getHandlerMessage();
			// 如果已被收藏
			if (isCollection) {
				// 进行取消操作
				int messageObject = this.collectionSvc
						.deleteDoctorCollection(app.getToken(), mHosptialId,
								doctorId);
				message.obj = String.valueOf(messageObject);
				message.what = 1;
				this.setMessage(message);
			} else {
				// 进行收藏操作
				int messageObject = this.collectionSvc.setDoctorCollection(
						doctorId, app.getToken(), mHosptialId);
				message.obj = String.valueOf(messageObject);
				message.what = 2;
				this.setMessage(message);
			}
		}
		super.onSave();
	}
	/**预约：未登录时跳转登录，已登录时检查可预约科室*/
	public void submit_onClick(View view) {
		if (!app.isLogin()){
			//如果未登录跳转到登录界面并结束当前页面
			CallFunctionControl call = new CallFunctionControl(this);
			ViewDoctorInfoDto vdto = new ViewDoctorInfoDto();
			vdto.setId(this.doctorId);
			vdto.setDoctorName(this.mdoctorName);
			vdto.setDeptName(this.mdeptName);
			vdto.setLevlName(this.mlevelName);
			vdto.setHospitalId(this.mHosptialId);
			vdto.setMemo(String.valueOf(tabId));
			vdto.setSex(gender);
			call.setParam(vdto);
			// The page closes after the parameters are handed over, so it is not left behind the
			// login flow.
			finish();
		}
		else{
			// true routes onSave to the booking branch.
			isReg = true;
			this.save();
		}
	}

	
	@Override
	protected int onGetLayout() {
		return R.layout.activity_doctor;
	}

	@Override
	protected void onInit() {
		// 获取上个页面穿过来的医生ID
		Intent intent = getIntent();
		// 获取传过来的参数
		Bundle bundle = intent.getExtras();
		// The incoming key is "doctorID"; returnPre sends the id back under "doctorId".
		doctorId = bundle.getString("doctorID");
		mdoctorName = bundle.getString("doctorName");
		mdeptName = bundle.getString("deptName");
		mdeptId = bundle.getString("deptId");
		mlevelName = bundle.getString("levelName");
		mHosptialId = bundle.getString("hospitalId");
		callActivity = bundle.getString("callActivity");
		introduce = bundle.getString("introduce");
		// A missing extra becomes "" so initActionBar can compare it safely.
		if (callActivity == null)
			callActivity = "";
		gender = bundle.getString("gender");
		// tabId is read as an int extra and defaults to 0 when it is missing.
		tabId = intent.getIntExtra("tabId", 0);
		isUpdateList = bundle.getString("isUpdateList");
		mImgViewDoctor = (ImageView) findViewById(R.id.iv_head);
		mImgViewStar = (ImageView) findViewById(R.id.iv_star);
		mTvDoctor = (TextView) findViewById(R.id.tv_name);
		mTvDept = (TextView) findViewById(R.id.tv_dept);
		mTvDoctorLevel = (TextView) findViewById(R.id.tv_level);
		mTvShow = (TextView) findViewById(R.id.tv_profile);
		initActionBar();
		dataLoadType = DataLoadType.init;
	}

	private void iniUi() {
		if (this.gender != null && this.gender.length() > 0) {
			// "M" shows the male image; any other non-empty value shows the female image; null or
			// empty shows the placeholder.
			if (this.gender.equals("M")) {
				mImgViewDoctor.setImageResource(R.drawable.ic_doctor_male);
			} else {
				mImgViewDoctor.setImageResource(R.drawable.ic_doctor_female);
			}
		} else {
			mImgViewDoctor.setImageResource(R.drawable.doctor_instead);
		}
		this.mTvDoctor.setText(mdoctorName);// 设置医生姓名
		this.mTvDept.setText(mdeptName);// 设置医生科室
		this.mTvDoctorLevel.setText(mlevelName);// 设置医生级别
		// The hospital name is found by matching its id against mHosptialId; the first match is
		// used.
		for (HospitalInfoDto dto : hospitalList) {
			// 根据医院id查询医院名称
			if (dto.getHisHospitalId().equals(mHosptialId)) {
				doctorActivity_hospital.setText(dto.getHospitalName());
				break;
			}
		}
		// 滚动事件
		mTvShow.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	protected void onLoadData() throws NetworkException {
		this.collectionSvc = this.app.getServiceFactory()
				.CreateDoctorCollectionService();
		IDoctorIntroduceService svc = this.app.getServiceFactory()
				.CreateDoctorIntroduceService();
		//从网络上加载
		mViewDoctorInfoDto = svc.getDoctorInfo(mHosptialId, doctorId);
		this.setMessage(3);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 取消收藏
			if (msg.obj.equals("1")) {
				isCollection = false;
				mImgViewStar.setVisibility(ImageView.GONE);
				mode ="0";

				Toast.makeText(this, "取消收藏成功", android.widget.Toast.LENGTH_SHORT)
						.show();
				// After a removal the page closes through returnPre, so the caller learns mode
				// "0".
				this.returnPre();
			}
			break;
		case 2:
			// 收藏
			if (msg.obj.equals("1")) {
				isCollection = true;
				mode ="1";
				mImgViewStar.setVisibility(ImageView.VISIBLE);

				Toast.makeText(this,"收藏成功",android.widget.Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			// 得到当前医生是否停诊状态
			View v = this.findViewById(R.id.select_regist_submit_layout);
			// Booking is enabled only when the user is logged in and deptList has at least one
			// entry.
			if (deptList == null || deptList.size() == 0 || !app.isLogin()) {
				v.setEnabled(false);
			}
			else{
				v.setEnabled(true);
			}
			this.iniUi();
			// The profile text comes from the intent extra, not from mViewDoctorInfoDto.
			this.mTvShow.setText(this.introduce);
			// 收藏操作
			if (app.isLogin()) {
				// The star shows only for a logged-in user with a collection record; isCollection
				// is then set so the next tap removes it.
				if (dto != null) {
					isCollection = true;

					mImgViewStar.setVisibility(ImageView.VISIBLE);
				} else {
					mImgViewStar.setVisibility(ImageView.GONE);
				}
			} else {
				mImgViewStar.setVisibility(ImageView.GONE);
			}
			break;
		case 4:
			// 提醒用户停诊
			Toast.makeText(this, "此专家已停诊，无法预约", Toast.LENGTH_SHORT).show();
			break;
		}

	}

}
