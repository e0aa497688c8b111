/*
 * Collects a card number and password, posts them from a background thread as a signed form
 * request, and hands the raw answer to the UI thread through handler with what 1 or 0. The handler
 * parses the JSON. msgCode "0" with a data object becomes a FamilyMemberFastVO, which carries the
 * typed password into the detail screen; any other answer shows the server's msg. password is
 * written by the click handler and copied into the VO by handler, so it holds the value of the
 * latest query.
 */
package com.neusoft.healthcarebao.appuser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.EncryptAndDecrypt;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速添加就诊人: looks a hospital card up by its number and 就诊密码 (posted to
 * DXUser/GetHospitalCardQuick with token, sig and timestamp, as FamilyMemberFastDitalActivity posts
 * its add), then opens FamilyMemberFastDitalActivity with the card's patient as the
 * "familyMemberFastVO" extra. When that screen has added the member, this one returns RESULT_OK.
 */
public class FamilyMemberFastAddActivity extends Activity {
	private static final int requestCodeDetail = 1;
	/**
	 * Appended to the server URL; the query string adds token, sig and timestamp.
	 */
	private String USER_GETHOSPITALCARDQUICK = "DXUser/GetHospitalCardQuick";

	private EditText etx_cardno;
	private EditText etx_password;
	private MyProgressDialog progressDialog;
	private MyApp myApp;
	/**
	 * Written on each query tap and read back when the answer arrives.
	 */
	private String password;

	/**
	 * 查询结果在界面线程处理: what 1 带回服务器的应答，what 0 表示请求失败
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed before anything else, so every outcome removes it.
			hideLoading();
			// what 0 comes from an exception caught in queryCard, and a null body is treated the
			// same way.
			if (msg.what != 1 || msg.obj == null) {
				ToastUtil.makeText(FamilyMemberFastAddActivity.this, "查询失败，请检查网络").show();
				return;
			}
			try {
				JSONObject js = new JSONObject((String) msg.obj);
				// Both checks are needed: msgCode "0" without a data object also falls to the
				// error toast.
				if ("0".equals(js.optString("msgCode")) && js.optJSONObject("data") != null) {
					FamilyMemberFastVO vo = new Gson().fromJson(js.getJSONObject("data").toString(),
							FamilyMemberFastVO.class);
					// 添加时服务器再次核对卡的就诊密码
					vo.cardNoPassword = password;
					Intent intent = new Intent(FamilyMemberFastAddActivity.this, FamilyMemberFastDitalActivity.class);
					intent.putExtra("familyMemberFastVO", vo);
					startActivityForResult(intent, requestCodeDetail);
				} else {
					// Shows the server's msg when present, or a generic failure text otherwise.
					ToastUtil.makeText(FamilyMemberFastAddActivity.this, js.optString("msg", "查询失败")).show();
				}
			} catch (JSONException e) {
				// Reached when the body is not valid JSON.
				ToastUtil.makeText(FamilyMemberFastAddActivity.this, "查询失败").show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_member_fast_add);
		myApp = (MyApp) getApplication();
		etx_cardno = (EditText) findViewById(R.id.etx_fast_cardno);
		etx_password = (EditText) findViewById(R.id.etx_fast_password);
		Button btn_query = (Button) findViewById(R.id.btn_fast_query);
		btn_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the card number is trimmed; the password is sent exactly as typed.
				final String cardNo = etx_cardno.getText().toString().trim();
				password = etx_password.getText().toString();
				if (cardNo.length() == 0) {
					ToastUtil.makeText(FamilyMemberFastAddActivity.this, "请输入诊疗卡号").show();
				} else if (password.length() == 0) {
					ToastUtil.makeText(FamilyMemberFastAddActivity.this, "请输入就诊密码").show();
				} else {
					showLoading();
					// The network call cannot run on the UI thread, so it runs in a plain thread
					// and reports back through handler.
					new Thread() {
						public void run() {
							queryCard(cardNo, password);
						}
					}.start();
				}
			}
		});
		initActionBar();
	}

	/**
	 * Posts the card number and password as a form and hands the answer to the handler.
	 */
	private void queryCard(String cardNo, String pwd) {
		Message msg = new Message();
		try {
			String timeStamp = String.valueOf(AppUtil.GetTimeStamp());
			// sig is the MD5 of the app code followed by the same timestamp that goes into the
			// query string.
			String sig = EncryptAndDecrypt.MD5(AppUtil.getAppCode() + timeStamp);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(myApp.getServerUrl() + "/" + USER_GETHOSPITALCARDQUICK + "?token="
					+ myApp.getToken() + "&sig=" + sig + "&timestamp=" + timeStamp);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cardNo", cardNo));
			params.add(new BasicNameValuePair("password", pwd));
			httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			// The body is read whatever the HTTP status. Any exception, including a timeout or an
			// encoding error, yields what 0 instead.
			HttpResponse response = httpclient.execute(httppost);
			msg.what = 1;
			msg.obj = EntityUtils.toString(response.getEntity(), "utf-8");
		} catch (Exception e) {
			Log.e("json", "查询诊疗卡失败 " + e);
			msg.what = 0;
		}
		// Sent on both the success and the failure path, so the loading dialog is always
		// dismissed.
		handler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed add closes this screen. Backing out of the detail keeps the entered
		// card number for another try.
		if (requestCode == requestCodeDetail && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	private void showLoading() {
		progressDialog = MyProgressDialog.show(this, "请稍候...");
	}

	private void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was already gone, so a later showLoading starts fresh.
		progressDialog = null;
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("快速添加就诊人");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				// Back reports RESULT_CANCELED explicitly.
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
		});
	}
}
