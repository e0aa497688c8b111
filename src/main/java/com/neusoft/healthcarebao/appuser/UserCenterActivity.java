/*
 * Builds the personal-center menu and handles logout. Most rows call UserLogin.GotoLogin or
 * SelectFamilyMember.GotoFamilyMember with a request code. When such a screen returns RESULT_OK
 * while the app reports a login, onActivityResult passes that code and the returned Intent to
 * CallFunctionControl.CallActivity. Logout runs from a confirmation dialog: doConfirm sends a
 * Message with what 11 through save, and onSave calls service.Logout with the app token and routes
 * the result through setMessage. onHandleMessage then clears the stored login keys, marks the app
 * logged out and calls AppExitManager.exitToFrame.
 */
package com.neusoft.healthcarebao.appuser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppExitManager;
import com.neusoft.healthcarebao.CallFunctionControl;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.MyDialog;

/**
 * 个人中心界面
 * 
 * */
public class UserCenterActivity extends HealthcarebaoNetworkActivity {
	/**
	 * Set at the end of onInit and read only in onSave, which runs after a logout confirmation.
	 */
	private IAppUserService service;

	// 个人信息
	private View personal_info;
	// 家庭信息
	private View per_family;
	// 就诊记录
	private View per_clinic_history;
	// 专业登录
	private View per_professional;
	// 确认登记
	private View per_qsk_register;
	// 医院预约
	private View per_register;
	// 消息推送设置
	private View per_message;
	// 云门诊就诊记录
	private View per_cloud_clinic_history;
	// 医保卡充值
	private View per_cardcz;

	/**
	 * Questionnaire row; its click only shows a toast.
	 */
	private View questionnaire_layout;
	
	// 财务信息住院缴费
	private View per_cwxx_zyxf;
	// 财务信息门诊缴费
	private View per_cwxx_mzxf;
	// 卡/账户消费
	private View per_cwxx_kaxf;
	// 社保信息
	private View per_sb;
	// 关于
	private View ll_about;
	// 退出
	private View ll_logout;
	// 二维码
	private View ll_code;

	private void iniUi() {
		
		
		// 确认登记
		per_qsk_register = findViewById(R.id.per_qsk_register);
		// The request codes given to GotoFamilyMember and GotoLogin come back as requestCode in
		// onActivityResult and are passed to CallFunctionControl.CallActivity. Each row's code
		// must stay in step with what that method handles.
		per_qsk_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelectFamilyMember.GotoFamilyMember(UserCenterActivity.this, 2015);
			}
		});
		// 医保卡充值
		per_cardcz = findViewById(R.id.per_cardcz);
		// This row does nothing beyond showing a toast.
		per_cardcz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToastUtil.makeText(UserCenterActivity.this, "此功能暂未开放，谢谢关注！").show();
			}
		});
		// 关于
		ll_about = findViewById(R.id.ll_about);
		ll_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UserCenterActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		// 退出
		ll_logout = findViewById(R.id.ll_logout);
		// Logout asks for confirmation only when MyApp reports a login; otherwise it just shows a
		// toast.
		ll_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyApp my = (MyApp) getApplication();
				if (!my.isLogin()) {
					ToastUtil.makeText(UserCenterActivity.this, "您还未登录").show();
				} else {
					final MyDialog dialog = new MyDialog(UserCenterActivity.this, "确定要退出账号吗？退出后将无法收到推送消息。");
					dialog.show();
					// 实现点击响应接口
					dialog.setClicklistener(new MyDialog.ClickListenerInterface() {

						// The dialog is dismissed before the request is queued. The what value 11
						// is the one onHandleMessage acts on.
						public void doConfirm() {
							dialog.dismiss();
							Message msg = new Message();
							msg.what = 11;
							save(msg);
						}

						public void doCancel() {
							dialog.dismiss();
						}
					});
				}
			}
		});
		// 二维码
		ll_code = findViewById(R.id.ll_code);
		ll_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UserCenterActivity.this, CodeActivity.class);
				startActivity(intent);
			}
		});
		// 个人信息
		personal_info = findViewById(R.id.personal_info);
		personal_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserLogin.GotoLogin(UserCenterActivity.this, 2001);
			}
		});
		// 家庭信息
		per_family = findViewById(R.id.per_family);
		per_family.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserLogin.GotoLogin(UserCenterActivity.this, 2002);
			}
		});
		// 医院预约挂号
		per_register = findViewById(R.id.per_register);
		per_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserLogin.GotoLogin(UserCenterActivity.this, 2003);
			}
		});
		// 消息推送设置
		per_message = findViewById(R.id.per_message);
		per_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserLogin.GotoLogin(UserCenterActivity.this, 2013);
			}
		});
		
		// 就诊记录
		per_clinic_history = findViewById(R.id.per_clinic_history);
		per_clinic_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelectFamilyMember.GotoFamilyMember(UserCenterActivity.this, 2004);
			}
		});
		// 云门诊就诊记录
		per_cloud_clinic_history = findViewById(R.id.per_cloud_clinic_history);
		per_cloud_clinic_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SelectFamilyMember.GotoFamilyMember(UserCenterActivity.this, 2007);
			}
		});
		// 专业登录
		per_professional = findViewById(R.id.per_professional);
		per_professional.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserLogin.GotoLogin(UserCenterActivity.this, 2005);
			}
		});
		// 调查问卷
		questionnaire_layout = findViewById(R.id.questionnaire_layout);
		questionnaire_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				com.neusoft.healthcarebao.util.ToastUtil.showToast(UserCenterActivity.this, "暂未开放");
			}
		});
		// 财务信息住院缴费
		per_cwxx_zyxf = findViewById(R.id.per_cwxx_zyxf);
		per_cwxx_zyxf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserLogin.GotoLogin(UserCenterActivity.this, 2008);
			}
		});
		// 卡/账户消费
		per_cwxx_kaxf = findViewById(R.id.per_cwxx_kaxf);
		per_cwxx_kaxf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserLogin.GotoLogin(UserCenterActivity.this, 2030);
			}
		});
		// 社保信息
		per_sb = findViewById(R.id.per_sb);
		per_sb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserLogin.GotoLogin(UserCenterActivity.this, 2011);
			}
		});
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Logout-row visibility is recomputed on every resume, so it follows logins made in
		// screens opened from here.
		MyApp my = (MyApp) getApplication();
		if (!my.isLogin()) {
			// 不可见
			ll_logout.setVisibility(View.GONE);
		} else {
			ll_logout.setVisibility(View.VISIBLE);
		}
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both conditions are required. A RESULT_OK from a child while the app is not logged in is
		// ignored.
		if (resultCode == RESULT_OK && app.isLogin()) {
			CallFunctionControl call = new CallFunctionControl(this);
			call.CallActivity(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("个人中心");
		actionBar.setShowHome(true);
	}

	@Override
	protected void onLoadData() throws NetworkException {
	}

	@Override
	protected void onSave(Message msg) throws NetworkException {
		// msg.what is not checked, so every message saved from this screen calls Logout with the
		// current token.
		ResultDto<String> result = service.Logout(this.app.getToken());
		msg.obj = result;
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			// Local state is cleared without reading msg.obj, so the user is logged out here
			// whatever Logout returned. The is_login, key and token entries are removed and
			// committed before the in-memory flag is reset and exitToFrame is called.
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove("is_login");
			editor.remove("key");
			editor.remove("token");
			editor.commit();
			((MyApp) getApplication()).setLogin(false);
			AppExitManager.getInstance().exitToFrame(UserCenterActivity.this);
			break;
		}
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_personalcenterview;
	}

	@Override
	protected void onInit() {
		// The action bar and listeners are set up before the service is created. Nothing in iniUi
		// uses the service during setup.
		initActionBar();
		iniUi();
		service = this.app.getServiceFactory().CreateAppUserService();
	}
}
