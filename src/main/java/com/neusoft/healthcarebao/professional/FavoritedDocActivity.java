/*
 * Shows the profile of the doctor passed in through the intent and lets the user follow or
 * unfollow that doctor or go on to booking. onLoadData fills docProfileDto and headBitmap, and
 * onHandleMessage redraws the views from them through iniUi. Following and unfollowing run in
 * onSave, which picks the service call from hasFavorite and posts the result with a what code that
 * tells onHandleMessage which state to switch to. The booking button instead sends an HTTP request
 * for the doctor's order schedule and opens the date selection screen with the parsed reply.
 */
package com.neusoft.healthcarebao.professional;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.EncryptAndDecrypt;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.cloudclinic.BaseDocDateListActivity;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.register.appointment.SelectExpertDateActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDoctorCollectionService;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.BitmapUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.DocDto;
import com.neusoft.healthcarebao.zszl.dto.DocProfileDto;
import com.neusoft.healthcarebao.zszl.dto.GuiLinDocOrderRegDocDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.MyProgressDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritedDocActivity extends HealthcarebaoNetworkActivity {

	/**
	 * Message codes shared by onSave and onHandleMessage; they must differ so that a follow result
	 * and an unfollow result switch the screen to opposite states.
	 */
	private int cancelWhat = 10;

	private int addlWhat = 11;

	private int loadDataWhat = 12;

	private MyProgressDialog progressDialog;

	private IDoctorCollectionService service;

	private DocDto favoriteDoc;

	private DocProfileDto docProfileDto;

	private TextView tv_dept;

	private TextView tv_level;

	private TextView tv_name;

	private TextView tv_profile;

	private Button select_regist_submit;

	private Button collection_submit;

	private Button btn_cloud_clinic;

	/**
	 * Mirrors the server's follow state. iniUi sets it from the profile flag, and onHandleMessage
	 * flips it only after a successful add or remove, so onSave asks for the opposite of what is
	 * shown.
	 */
	private boolean hasFavorite = false;

	private Bitmap headBitmap = null;

	private ImageView iv_head;

	private ImageView iv_star;

	/**
	 * Computed once when the activity is built and reused by every getData call, so repeated
	 * booking requests send the same timestamp and signature. timeStamp is declared first, so it
	 * is set before sig reads it.
	 */
	String timeStamp = String.valueOf(AppUtil.GetTimeStamp());

	String sig = signTempToken(timeStamp);

	private MyApp myApp;
	private static final String DXREGISTER_GETDOCORDERSCHEMALBYDOCID = "DXRegister/GetDocOrderSchemalByDocId";

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			iniUi();
		}
	};

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.ShowCollectedDoctorActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	private void showLoading() {
		progressDialog = MyProgressDialog.show(this, "请稍候...");
	}

	/**
	 * Clearing the reference lets a later showLoading start a new dialog. An exception while
	 * dismissing is only logged.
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

	@Override
	protected int onGetLayout() {
		return R.layout.activity_doctor;
	}

	/**
	 * The FavoriteDocDto extra must be present, since onLoadData and getData read its ids. The
	 * collection service comes from the base activity's app field, while myApp supplies the token
	 * and server URL for getData.
	 */
	@Override
	protected void onInit() {
		initActionBar();
		myApp = (MyApp) getApplication();

		favoriteDoc = (DocDto) getIntent().getSerializableExtra(
				"FavoriteDocDto");
		service = app.getServiceFactory().CreateDoctorCollectionService();

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_dept = (TextView) findViewById(R.id.tv_dept);
		tv_level = (TextView) findViewById(R.id.tv_level);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_star = (ImageView) findViewById(R.id.iv_star);
		tv_profile = (TextView) findViewById(R.id.tv_profile);

		select_regist_submit = (Button) findViewById(R.id.select_regist_submit);
		select_regist_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				regist_submit_onClick(arg0);
			}
		});

		collection_submit = (Button) findViewById(R.id.collection_submit);
		collection_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				collection_submit_onClick(arg0);
			}
		});

		btn_cloud_clinic = (Button) findViewById(R.id.btn_cloud_clinic);
		btn_cloud_clinic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}

		});
	}

	/**
	 * Does nothing until onLoadData has set docProfileDto.
	 */
	private void iniUi() {

		if (docProfileDto != null) {
			tv_dept.setText(docProfileDto.getDeptName());
			tv_level.setText(docProfileDto.getLevelName());
			tv_name.setText(docProfileDto.getName());
			tv_profile.setText(docProfileDto.getProfile());
			iv_head.setImageBitmap(headBitmap);
			iv_star.setImageResource(R.drawable.star);

			// Only the exact string 0 means not followed; any other flag, null included, shows the
			// star and the unfollow label.
			if ("0".equals(docProfileDto.getFavoriteFlag())) {
				hasFavorite = false;
				collection_submit.setText("关注");
				iv_star.setVisibility(View.INVISIBLE);
			} else {
				hasFavorite = true;
				iv_star.setVisibility(View.VISIBLE);
				collection_submit.setText("取消关注");
			}
		}
	}

	/**
	 * Needs a loaded profile. A consulted flag of 1 resets the shared RegisterSelectedDto, fills
	 * it with the department from the profile and the doctor from the intent extra, and opens the
	 * consultation date list. Otherwise a registered flag of 0 means the doctor cannot be booked,
	 * and any other value means the slots are full.
	 */
	public void clouc_clinic_submit_onClick(View view) {
		if (docProfileDto.getIsConsulted().equals("1")) {
			Intent intent = new Intent(this, BaseDocDateListActivity.class);
			RegisterSelectedDto.Clear();
			RegisterSelectedDto.getDeptDto().setId(docProfileDto.getDeptId());
			RegisterSelectedDto.getDeptDto().setName(docProfileDto.getDeptName());
			RegisterSelectedDto.getDocDto().setId(favoriteDoc.getId());
			RegisterSelectedDto.getDocDto()
					.setDeptId(favoriteDoc.getDeptId());
			RegisterSelectedDto.getDocDto().setDeptName(
					favoriteDoc.getDeptName());
			RegisterSelectedDto.getDocDto()
					.setImageUrl(favoriteDoc.getImageUrl());
			RegisterSelectedDto.getDocDto().setName(favoriteDoc.getName());
			RegisterSelectedDto.getDocDto().setSpecialty(
					favoriteDoc.getSpecialty());
			startActivity(intent);
		} else if (docProfileDto.getIsRegistered().equals("0")) {
			ToastUtil.makeText(this, "无法预约此医生的号").show();
		} else {
			ToastUtil.makeText(this, "已经预约满，无法再预约，您可以尝试到挂号窗口挂号").show();
		}
	}

	public void regist_submit_onClick(View view) {

		getData();
	}

	/**
	 * MD5 of the app code followed by the timestamp string; the same timestamp has to travel with
	 * the signature, as getData does.
	 */
	private String signTempToken(String timeStamp) {
		String token = AppUtil.getAppCode();
		return EncryptAndDecrypt.MD5(token + timeStamp);
	}

	private void getData() {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("token", myApp.getToken());
		params.put("sig", sig);
		params.put("timestamp", timeStamp);
		params.put("docId", favoriteDoc.getId());
		PalmhostpitalHttpClient.getNoBaseURl(myApp.getServerUrl()
				+ "/DXRegister/GetDocOrderSchemalByDocId", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// A msgCode of 0 is success: the data object is mapped with Gson onto
							// the schedule DTO and handed to the date selection screen under the
							// extra key dto.
							if ("0".equals(response.getString("msgCode"))) {
								Gson mGson = new Gson();
								JSONObject obj = response.getJSONObject("data");
								GuiLinDocOrderRegDocDto mGuiLinDocOrderRegDocDto = mGson
										.fromJson(obj.toString(),
												GuiLinDocOrderRegDocDto.class);
								Intent intent = new Intent(FavoritedDocActivity.this,
										SelectExpertDateActivity.class);
								intent.putExtra("dto", mGuiLinDocOrderRegDocDto);
								startActivity(intent);
							} else {
								ToastUtil.makeText(FavoritedDocActivity.this,
										"获取数据失败").show();
							}
						} catch (JSONException e) {
							// A malformed reply only prints the stack trace, so the user sees no
							// toast in that case.
							e.printStackTrace();
						}
					}

					// Both failure variants show the same toast, whether the error body arrived as
					// text or as JSON.
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtil.makeText(FavoritedDocActivity.this,
								"获取数据失败").show();

					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						ToastUtil.makeText(FavoritedDocActivity.this,
								"获取数据失败").show();
					}

					@Override
					public void onFinish() {
						hideLoading();
					}
				});
	}

	public void collection_submit_onClick(View view) {
		save();
	}

	/**
	 * Does nothing before the profile is loaded. The result is not applied here; it travels in a
	 * message to onHandleMessage.
	 */
	@Override
	protected void onSave() throws NetworkException {
		if (docProfileDto != null) {
			if (!hasFavorite) {
				ResultDto<String> result = service.addFavoriteDoctor(
						docProfileDto.getDeptId(), docProfileDto.getId(),
						docProfileDto.getName(), docProfileDto.getDeptName());

				Message msg = new Message();
				msg.what = addlWhat;
				msg.obj = result;
				setMessage(msg);

			} else {
				ResultDto<String> result = service.removeFavoriteExpert(docProfileDto.getId());
				Message msg = new Message();
				msg.what = cancelWhat;
				msg.obj = result;
				setMessage(msg);
			}
		}
	}

	/**
	 * Downloads the head image in the same step as the profile, so iniUi can set the bitmap
	 * without another network call.
	 */
	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<DocProfileDto> data = service.getExpertIntroduce(
				favoriteDoc.getDeptId(), favoriteDoc.getId());
		docProfileDto = data.getReturnValue();
		headBitmap = BitmapUtil.getBitmap(docProfileDto.getImageUrl());
	}

	@Override
	protected void onHandleMessage(Message msg) {
		Log.e("json", "-----------");
		// Every what code other than the follow and unfollow codes just redraws the profile
		// through iniUi.
		if (msg.what == cancelWhat || msg.what == addlWhat) {
			if (msg.obj != null) {
				ResultDto<String> result = (ResultDto<String>) msg.obj;

				// An rn of 0 marks success. Otherwise rd is appended to the failure toast and the
				// follow state stays as it was.
				if (result.getRn() == 0) {
					if (msg.what == addlWhat) {
						hasFavorite = true;
						iv_star.setVisibility(View.VISIBLE);
						collection_submit.setText("取消关注");
					} else {
						hasFavorite = false;
						collection_submit.setText("关注");
						iv_star.setVisibility(View.INVISIBLE);
					}

					// Reports RESULT_OK to the launching screen, so it can tell that the follow
					// state changed.
					this.setResult(RESULT_OK);
				} else {
					ToastUtil.makeText(this, "失败。" + result.getRd()).show();
				}

			}
		} else {
			iniUi();
		}
	}
}
