/*
 * Shows the details of a family member passed in as a FamilyMemberFastVO, lets the user pick a
 * relationship from a single-choice dialog, and posts the member as JSON to the add-member
 * endpoint. onCreate fills the text views from the VO. txt0 holds the chosen relationship text,
 * with its id kept as the view's tag. Submit runs HttpPostData on a background thread. handler11
 * then runs on the UI thread: it closes the progress dialog, and on msgCode "0" it sets RESULT_OK
 * and finishes; every other outcome shows a failure toast.
 */
package com.neusoft.healthcarebao.appuser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.EncryptAndDecrypt;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.GenderUtil;
import com.neusoft.healthcarebao.util.RelationshipUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.MyProgressDialog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyMemberFastDitalActivity extends Activity{
	private Button btn_submit;
	private ImageView cloud_back;
	private TextView txt0;
	private TextView txt1;
	private TextView txt2;
	private TextView txt3;
	private TextView txt4;
	private TextView txt5;
	private TextView txt6;
	private TextView txt7;
	private IAppUserService service;
	private FamilyMemberFastVO familyMemberFastVO;
	private MyProgressDialog progressDialog;
	private Dialog relationship = null;
	private MyApp myApp;
	
	/**
	 * Endpoint path joined to myApp.getServerUrl() with a slash; token, sig and timestamp are sent
	 * in the query string.
	 */
	private String USER_GETHOSPITALCARDQUICK = "DXUser/AddFamilyMember";
	/**
	 * Computed once when the activity object is created, so every submit from this instance sends
	 * the same timestamp and the sig derived from it.
	 */
	String timeStamp = String.valueOf(AppUtil.GetTimeStamp());
	String sig = signTempToken(timeStamp);
	/* 加密命令 */
	private String signTempToken(String timeStamp){
		String token = AppUtil.getAppCode();
		// token +时间戳 加密
		String sig = EncryptAndDecrypt.MD5(token + timeStamp); 
		return sig;
	}
	/**
	 * This handler is created on the main thread, so responses posted from the worker thread are
	 * handled on the UI thread. Only what == 1 is handled; its obj is the response body, or null
	 * when the request failed.
	 */
	Handler handler11 = new Handler(){
		public void handleMessage(android.os.Message msg) {	
			// Runs before the what check, so the progress dialog opened by showLoading is closed
			// for every message this handler receives.
			hideLoading();
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					String s = (String) msg.obj;
					try {
						JSONObject js = new JSONObject(s);
						if(js.has("msgCode")){
							// Only msgCode "0" counts as success; a missing key, any other code or
							// unparsable JSON all end in the failure toast.
							if("0".equals(js.getString("msgCode"))){
								// Closes the relationship dialog, which the choice listener only
								// hid, before finishing with RESULT_OK and an empty intent.
								relationship.dismiss();
								Intent intent = new Intent();
								setResult(Activity.RESULT_OK, intent);
								finish();
								ToastUtil.makeText(FamilyMemberFastDitalActivity.this, "添加成功").show();
							}else{
								ToastUtil.makeText(FamilyMemberFastDitalActivity.this, "添加失败").show();
							}
						}else{
							ToastUtil.makeText(FamilyMemberFastDitalActivity.this, "添加失败").show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.makeText(FamilyMemberFastDitalActivity.this, "添加失败").show();
					}
				}else{
					if (msg.obj == null) {
						ToastUtil.makeText(FamilyMemberFastDitalActivity.this, "添加失败").show();
					}
				}
				
				
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Keeps the dialog in progressDialog so hideLoading can close it.
	 */
	private void showLoading() {
		progressDialog = MyProgressDialog.show(this, "请稍候...");

	}
	
	/**
	 * Clearing the reference after dismissing makes a repeat call do nothing; any exception from
	 * the dialog is only logged.
	 */
	private void hideLoading() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception et) {
			Log.e("", "e"+et);
		}
	}
	@Override
	protected void onDestroy() {
		// relationship stays null until the dialog is first opened; a dialog that was only hidden
		// is dismissed here before the activity goes away.
		if (relationship != null) {
			relationship.dismiss();
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_fast_detil);
		initViews();
		// The caller must put a FamilyMemberFastVO under "familyMemberFastVO"; setData reads its
		// fields at once, so a missing extra makes onCreate fail.
		familyMemberFastVO = (FamilyMemberFastVO)getIntent().getSerializableExtra("familyMemberFastVO");
		setData();
		 myApp = (MyApp)getApplication();
		service = myApp.getServiceFactory().CreateAppUserService();
	}
	
	private void setData() {
		txt1.setText(familyMemberFastVO.name);
		txt2.setText(familyMemberFastVO.idCardNo);
		txt3.setText(familyMemberFastVO.phone);
		txt4.setText(GenderUtil.getText(familyMemberFastVO.gender));
		// dateOfBirth must be a decimal long string, otherwise Long.valueOf throws
		// NumberFormatException; createFamilyMemberDto parses it the same way.
		txt5.setText(DateTimeUtil.getDateText(Long.valueOf(familyMemberFastVO.dateOfBirth)));
		txt6.setText(familyMemberFastVO.address);
		txt7.setText(familyMemberFastVO.hospitalCardNo);
	}
	
	private void initViews() {
		
		cloud_back = (ImageView) this.findViewById(R.id.cloud_back);
		cloud_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		txt0 = (TextView) this.findViewById(R.id.txt0);
		// Tapping the relationship field opens the single-choice dialog through gotoActivity with
		// code 2, the only code it handles.
		txt0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				gotoActivity(2, "成员关系", null);
			}
		});
		txt1 = (TextView) this.findViewById(R.id.txt1);
		txt2 = (TextView) this.findViewById(R.id.txt2);
		txt3 = (TextView) this.findViewById(R.id.txt3);
		txt4 = (TextView) this.findViewById(R.id.txt4);
		txt5 = (TextView) this.findViewById(R.id.txt5);
		txt6 = (TextView) this.findViewById(R.id.txt6);
		txt7 = (TextView) this.findViewById(R.id.txt7);
		
		btn_submit = (Button) this.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String txt0str = txt0.getText().toString();
				// While txt0 still reads "选择", no relationship has been picked and submit only
				// shows a toast; otherwise the POST runs off the UI thread after the loading
				// dialog appears.
				if("选择".equals(txt0str)){
					Toast.makeText(FamilyMemberFastDitalActivity.this, "选择成员关系", Toast.LENGTH_SHORT).show();
				}else{
					showLoading();
					new Thread(){
			    		public void run() {
			    			// The URL is server root, endpoint path, user token, and this
			    			// instance's sig and timestamp; the body comes from
			    			// createFamilyMemberDto.
			    			HttpPostData(myApp.getServerUrl()+"/"+USER_GETHOSPITALCARDQUICK+"?token="+myApp.getToken()
			    					+ "&sig=" + sig
									+ "&timestamp=" + timeStamp, createFamilyMemberDto().toJsonObject());
			    		}
			    	}.start();
				}
				
			}
		});
	}
	
	
	/**
	 * Posts obj as UTF-8 JSON and hands the response body to handler11 as what 1. On any exception
	 * an empty what 1 message is posted, so handler11 reports the failure.
	 */
	private void HttpPostData(String uri, JSONObject obj) {

		try {

			// A new client is made for each request; the headers declare JSON, and the body is the
			// UTF-8 text of obj.
			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(uri);

			httppost.addHeader("Authorization", "your token");
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("User-Agent", "imgfornote");

			httppost.setEntity(new StringEntity(obj.toString(), "utf-8"));

			HttpResponse response = httpclient.execute(httppost);

			response.getStatusLine().getStatusCode();

			// 获取服务器响应字符串
			String rev = EntityUtils.toString(response.getEntity());
			Log.e("json", "开立json----------" + rev);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = rev;
			handler11.sendMessage(msg);
		} catch (ClientProtocolException e1) {
			handler11.sendEmptyMessage(1);
		} catch (IOException e1) {
			handler11.sendEmptyMessage(1);
		} catch (Exception e) {
			handler11.sendEmptyMessage(1);
		}
	}
	/**
	 * Maps the VO onto a FamilyMemberDto, fills ID-card type, type text and image id with fixed
	 * values, and takes the relationship from txt0.
	 */
	private FamilyMemberDto createFamilyMemberDto(){
		FamilyMemberDto dto = new FamilyMemberDto();
		dto.setAddress(familyMemberFastVO.address);
		dto.setCardNo(familyMemberFastVO.hospitalCardNo);
		dto.setCardNoPwd(familyMemberFastVO.cardNoPassword);
		dto.setDateOfBirth(Long.valueOf(familyMemberFastVO.dateOfBirth));
		dto.setGenderType(familyMemberFastVO.gender);
		dto.setIdCardNo(familyMemberFastVO.idCardNo);
		dto.setIdCardTypeText("身份证号");
		dto.setIdCardType("0");
		dto.setImageId("header_common");
		dto.setName(familyMemberFastVO.name);
		// The tag is set only by the dialog's choice listener; without it the id falls back to
		// "80", while the name is whatever txt0 shows.
		dto.setRelationshipId(txt0.getTag()==null?"80":txt0.getTag().toString());
		dto.setRelationshipName(txt0.getText().toString());
		// The phone is sent with "_T" appended, e.g. a VO phone "123" becomes "123_T".
		dto.setTel(familyMemberFastVO.phone+"_T");
		
		
		return dto;
	}
	
	/**
	 * 按请求代码弹出对应的选择对话框
	 * 
	 * @param requestCode
	 *            请求代码
	 * @param title
	 *            标题
	 * @param text
	 *            文本
	 */
	private void gotoActivity(int requestCode, String title, String text) {

		switch (requestCode) {

		// 成员关系
		case 2:
			AlertDialog.Builder relationshipBuilder = new AlertDialog.Builder(
					this);
			// rIndex is the position of the first RelationshipUtil.text entry equal to txt0's
			// trimmed text, ignoring case, or 0 when none matches; if txt0 shows the third entry,
			// rloop reaches 2 and rIndex becomes 2.
			int rIndex = 0, rloop = 0;
			for (String s : RelationshipUtil.text) {
				if (s.toLowerCase().equals(
						txt0.getText().toString().toLowerCase().trim())) {
					rIndex = rloop;
					break;
				} else {
					rloop++;
				}
			}

			// Each open builds a fresh dialog, so a previous one that may only be hidden is
			// dismissed first.
			if (relationship != null) {
				relationship.dismiss();
			}
			relationship = relationshipBuilder.setSingleChoiceItems(
					RelationshipUtil.text, rIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// The id and text arrays are indexed in parallel by which; the id goes
							// into txt0's tag for createFamilyMemberDto.
							String id = RelationshipUtil.id[which];
							String text = RelationshipUtil.text[which];
							txt0.setText(text);
							txt0.setTag(id);
							// hide keeps the dialog object; it is dismissed on reopen, after a
							// successful add or in onDestroy.
							relationship.hide();
						}
					}).create();
			relationship.setTitle("成员关系");
			relationship.show();
			break;

		}
	}
}
