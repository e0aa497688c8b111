/*
 * Shows one collected doctor handed over by the list screen and offers cancelling the collection
 * or registering. onInit reads the doctor's id, hospital, name, department, level and gender from
 * the intent extras and finds the views; onLoadData fetches the doctor's introduction and posts
 * code 3, on which onHandleMessage fills the screen. onSave either deletes the collection (codes 1
 * or 2) or, once submit_onClick has set isReg, reports by the size of deptList (codes 4, 5 or 6).
 * Only codes 1 to 4 get a reaction in onHandleMessage.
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
import com.neusoft.healthcarebao.dto.DoctorInfoIntroduceDto;
import com.neusoft.healthcarebao.dto.HospitalInfoDto;
import com.neusoft.healthcarebao.dto.ViewDeptInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.serviceinterface.IDoctorCollectionService;
import com.neusoft.healthcarebao.serviceinterface.IDoctorIntroduceService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示收藏的专家
 */
public class DoctorCollectionShowActivity  extends HealthcarebaoNetworkActivity{
	
	/**
	 * Created in onInit and used by onSave to delete this doctor's collection record.
	 */
	private IDoctorCollectionService collectionSvc;


	/** 医生姓名 */
	private TextView mTvDoctor;
	/** 部门 */
	private TextView mTvDept;
	/** 医生介绍内容 */
	private TextView mTvShow;
	/** 医生职称 */
	private TextView mTvDoctorLevel;
	/** 医生所在医院 */
	private TextView doctorActivity_hospital;
	/** 医生照片 */
	private ImageView mImgViewDoctor;
	/** 展示的医生介绍 */
	private DoctorInfoIntroduceDto mViewDoctorInfoDto;

	/** 数据加载类型 */
	private DataLoadType dataLoadType;
	/** 在线预约挂号服务接口 */
	private IAppointmentRegistService deptSvc;
	/** 医生id */
	private String doctorId;
	/** 医院编号 */
	private String hospitalId;
	/** 医生名字 */
	private String doctorName;
	/** 医生科室名称 */
	private String deptName;
	/** 医生职称 */
	private String levelName;
	/**性别*/
	private String gender="";

	
	/** 科室名称对应的列表 */
	private ArrayList<ViewDeptInfoDto> deptList;
	
	private List<HospitalInfoDto> hospitalList = new ArrayList<HospitalInfoDto>();  //医院列表
	
	/**
	 * Chooses onSave's branch: false deletes the collection, true checks departments for
	 * registration; set by submit_onClick and not reset in this class.
	 */
	private boolean isReg = false;

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("收藏专家介绍");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
	
	@Override
	protected int onGetLayout() {
		return R.layout.activity_doctor;
	}

	@Override
	protected void onInit() {
		collectionSvc = app.getServiceFactory().CreateDoctorCollectionService();
		deptSvc = app.getServiceFactory().CreateAppointmentRegistService();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Keys match those put by DoctorCollectionListView.showDoctor; if the intent carries no
		// extras, bundle is null and this call throws.
		doctorId = bundle.getString("doctorID"); // 获取分配的医生id
		hospitalId = bundle.getString("hospitalID");
		doctorName = bundle.getString("doctorName");
		deptName = bundle.getString("deptName");
		levelName = bundle.getString("levelName");
		gender = bundle.getString("gender");
		mImgViewDoctor = (ImageView) findViewById(R.id.iv_head);
		mTvDoctor = (TextView) findViewById(R.id.tv_name);
		mTvDept = (TextView) findViewById(R.id.tv_dept);
		mTvDoctorLevel = (TextView) findViewById(R.id.tv_level);
		mTvShow = (TextView) findViewById(R.id.tv_profile);

		initActionBar();

		dataLoadType = DataLoadType.init;
	}

	/**
	 * 初始化页面显示
	 */
	private void iniUi(){
		// A null or empty gender gets the generic picture, "M" the male one and any other value
		// the female one.
		if (gender!=null && !gender.equals("")) {
			if (gender.equals("M")) {
				mImgViewDoctor.setImageResource(R.drawable.ic_doctor_male);
			}else{
				mImgViewDoctor.setImageResource(R.drawable.ic_doctor_female);
			}
		}else{
			mImgViewDoctor.setImageResource(R.drawable.doctor_instead);
		}
		
		mTvDoctor.setText(doctorName);
		mTvDept.setText(deptName);
		mTvDoctorLevel.setText(levelName);
		mTvShow.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Nothing loads hospitalList, so it stays empty and the hospital name is not shown.
		for (HospitalInfoDto hospital : hospitalList ) { 
			if (hospital.getHisHospitalId().equals(hospitalId)) { //医院HISId存的是DB的ID？
				doctorActivity_hospital.setText(hospital.getHospitalName());
				break;
			}
		}
	}
	
	/**
	 * 预约挂号点击事件
	 * @param v
	 */
	public void submit_onClick(View v){
		isReg= true;
		save();
	}
	
	@Override
	protected void onSave() throws NetworkException {
		if (!isReg) {
			// A count of zero or less is reported as failure (code 1), anything higher as success
			// (code 2).
			int count = collectionSvc.deleteDoctorCollection(app.getToken(), hospitalId,doctorId);
			if (count <= 0) {
				setMessage(1);
			} else {
				setMessage(2);
			}
		}else{
			// A null or empty deptList gives code 4, one department code 5, more than one code 6.
			if (deptList == null ||deptList.size() == 0) {
				setMessage(4);
			}else{				
				//根据返回得到的列表数量不同发送不同的消息
				if (deptList!=null && deptList.size()==1) {
					setMessage(5);
				}else if (deptList!=null && deptList.size()>1) {
					setMessage(6);
				}
			}
		}
		
		super.onSave();
		
	}

	@Override
	protected void onLoadData() throws NetworkException {
		IDoctorIntroduceService svc = app.getServiceFactory().CreateDoctorIntroduceService();
		mViewDoctorInfoDto = svc.getDoctorInfo(hospitalId, doctorId);
		setMessage(3);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		
		// Two separate switches: the first answers the cancel results, the second the registration
		// check and the loaded data.
		switch (msg.what) {
		case 1:
			Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
		}
		
		switch (msg.what) {
		case 4:
			//专家不出诊
			Toast.makeText(this, "专家不出诊", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			iniUi();

			// A null introduction clears the text rather than leaving the layout's own text.
			if (mViewDoctorInfoDto!=null) {
				mTvShow.setText(mViewDoctorInfoDto.getIntroduce());
			}
			else {
				mTvShow.setText("");
			}
			
			View regBtn = this.findViewById(R.id.select_regist_submit);
			// The register button is enabled only when deptList holds at least one department.
			if(deptList == null ||deptList.size() == 0){
				regBtn.setEnabled(false);
			} else {
				regBtn.setEnabled(true);
			}
			
			break;
		}
	}
}
