/*
 * Shows the profile of a doctor the patient follows, fetched by the "docId" extra, and lets the
 * patient unfollow that doctor. The code implements HealthcarebaoNetworkActivity hooks:
 * onGetLayout, onInit for wiring views, onLoadData for fetching the profile and head image, and
 * onSave for the unfollow call. onHandleMessage treats a message whose what equals cancelWhat as
 * the unfollow result; any other message fills the views through iniUi. A successful unfollow sets
 * RESULT_OK and closes the screen.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDoctorCollectionService;
import com.neusoft.healthcarebao.util.BitmapUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.DocProfileDto;
import com.neusoft.widget.ActionBar;

/**
 * 云诊室-查看医生信息
 * 
 */
public class CloudDocActivity extends HealthcarebaoNetworkActivity {
	/** 医生姓名 */
	private TextView tv_name;
	/** 医院科室 */
	private TextView tv_dept;
	/** 医生级别 */
	private TextView tv_level;
	/** 头像显示 */
	private ImageView iv_head;
	/** 星级标示 */
	private ImageView iv_star;
	/** 个人介绍 */
	private TextView tv_profile;
	/** 取消关注按钮 */
	private Button collection_submit;

	/** 医生头像 */
	private Bitmap headBitmap = null;

	/** 医生ID */
	private String docId;
	/** 医生信息 */
	private DocProfileDto docProfileDto;
	/** 取消关注标记 */
	private int cancelWhat = 10;
	/** 获取医生信息接口 */
	private IDoctorCollectionService service;
	
	 private void initActionBar()
     {
			         ActionBar ab = (ActionBar) findViewById(R.id.ab_title);
			         ab.setTitle(R.string.ShowCollectedDoctorActivity_Title);
			         ab.setShowHome(true);             
			         ab.setHomeAction(new ActionBar.BackAction() {
		             @Override
		             public void performAction(View view) {
		            	 CloudDocActivity.this.finish();
		             }
		         });
     }

	/**
	 * 初始化布局视图
	 */
	@Override
	protected int onGetLayout() {
		return R.layout.activity_cloud_doctor;
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void onInit() {
		
		 this.initActionBar();
		Intent intent = getIntent();
		docId = intent.getStringExtra("docId");
		// app is inherited from the base activity; the service it creates here is used for both
		// the profile fetch and the unfollow call.
		service = app.getServiceFactory().CreateDoctorCollectionService();
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_dept = (TextView) findViewById(R.id.tv_dept);
		tv_level = (TextView) findViewById(R.id.tv_level);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_star = (ImageView) findViewById(R.id.iv_star);
		tv_profile = (TextView) findViewById(R.id.tv_profile);
		collection_submit = (Button) findViewById(R.id.collection_submit);
		collection_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				collection_submit_onClick(arg0);
			}
		});
	}

	private void iniUi() {
		// With no profile loaded, the views keep their layout defaults and the button text is not
		// changed.
		if (docProfileDto != null) {
			tv_dept.setText(docProfileDto.getDeptName());
			tv_level.setText(docProfileDto.getLevelName());
			tv_name.setText(docProfileDto.getName());
			tv_profile.setText(docProfileDto.getProfile());
			iv_head.setImageBitmap(headBitmap);
			iv_star.setImageResource(R.drawable.star);
			iv_star.setVisibility(View.VISIBLE);
			collection_submit.setText("取消关注");
		}
	}

	/**
	 * 取消关注医生点击事件
	 * 
	 * @param view
	 *            关注医生Button控件
	 */
	public void collection_submit_onClick(View view) {
		save();
	}

	/**
	 * 取消收藏
	 */
	@Override
	protected void onSave() throws NetworkException {
		// Without a loaded profile, nothing is sent and no message is posted, so the button has no
		// visible effect.
		if (docProfileDto != null) {
			ResultDto<String> result = service.removeFavoriteExpert(docProfileDto
					.getId());
			Message msg = new Message();
			msg.what = cancelWhat;
			msg.obj = result;
			setMessage(msg);
		}
	}

	/**
	 * 获取医生详细信息
	 */
	@Override
	protected void onLoadData() throws NetworkException {
		// The first argument is passed as an empty string. A response with no value leaves
		// docProfileDto null and loads no head image.
		ResultDto<DocProfileDto> data = service.getExpertIntroduce("", docId);
		docProfileDto = data.getReturnValue();
		if (docProfileDto != null) {
			// The head image is fetched together with the profile but is only shown once iniUi
			// runs.
			headBitmap = BitmapUtil.getBitmap(docProfileDto.getImageUrl());
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == cancelWhat) {
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				ResultDto<String> result = (ResultDto<String>) msg.obj;
				// An rn of 0 means success. Otherwise the rd text is appended to the failure toast
				// and the screen stays open.
				if (result.getRn() == 0) {
					ToastUtil.makeText(this, "取消关注成功").show();
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.makeText(this,
							"取消关注失败。" + result.getRd()).show();
				}
			}
		} else {
			// Any message other than an unfollow result is taken as the signal to display the
			// loaded profile.
			iniUi();
		}
	}
}
