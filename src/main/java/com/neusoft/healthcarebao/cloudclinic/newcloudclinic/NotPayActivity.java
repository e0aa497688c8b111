/*
 * Lists a patient's unpaid items in an expandable list. On creation it reads the family member and
 * payment flag from the launching intent, builds an adapter over four lists, then fetches from one
 * of two server endpoints depending on the flag. Both requests send the app token, a signature,
 * the timestamp and the card id. When msgCode is "0", the shared parser refills the four lists in
 * place; the adapter is then refreshed and the first three groups expanded. A progress dialog
 * covers each request, and finishing always returns result code 1 to the caller.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppExitManager;
import com.neusoft.healthcarebao.EncryptAndDecrypt;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotPayActivity extends Activity {
	/** 待支付预约挂号 */
	private static final String WAITINGPAY_QUERYWAITINGPAYITEMLIST = "WaitingPay/QueryWaitingPayItemList";
	/** 待支付云门诊预约服务 */
	private static final String ONLINE_WAITINGPAY_QUERYWAITINGPAYITEMLIST = "WaitingPay/QueryClinicWaitingPayItemList";
	/**
	 * cardNoId and patientName stay null unless the intent carries a FamilyMemberDto; cardNoId is
	 * the value sent as the cardId request parameter.
	 */
	private String cardNoId;
	private String patientName;
	/**
	 * Null unless the intent supplies it; only "order_not_pay" selects the clinic endpoint, and
	 * any other value, null included, selects the registration endpoint.
	 */
	private String paymentFlag;
	/**
	 * The four lists are created once and handed to the adapter by reference in setData. pares
	 * clears and refills these same instances, so assigning a new list to any of these fields
	 * would leave the adapter showing the old one.
	 */
	private List<NotPayAppointmentInfoListVO> NotPayAppointmentInfoList = new ArrayList<NotPayAppointmentInfoListVO>();
	private List<NotPayCloudClinicAppointInfoListVO> NotPayCloudClinicAppointInfoList = new ArrayList<NotPayCloudClinicAppointInfoListVO>();
	private List<NotPayPrescriptionListVO> NotPayPrescriptionList = new ArrayList<NotPayPrescriptionListVO>();
	private List<NotPayPrescriptionListVO> NotPayCloudClinicPrescription = new ArrayList<NotPayPrescriptionListVO>();
	private ImageView cloud_back;
	private NotPayAdapter adapter;
	private MyApp myApp;
	private FamilyMemberDto familyMemberDto;
	private MyProgressDialog progressDialog;
	private ExpandableListView eListView;
	/**
	 * Both values are computed once when the instance is constructed, so every request from this
	 * activity sends the same timestamp/sig pair. Field initializers run in textual order, so
	 * timeStamp must stay above sig or the signature would be built from null.
	 */
	String timeStamp = String.valueOf(AppUtil.GetTimeStamp());
	String sig = signTempToken(timeStamp);
	private String cardNo;

	/**
	 * Concatenates the app code with the timestamp and hashes the result with
	 * EncryptAndDecrypt.MD5; for app code "A" and timestamp "123" the hashed input is "A123".
	 */
	private String signTempToken(String timeStamp) {
		String token = AppUtil.getAppCode();
		String signToken = EncryptAndDecrypt.MD5(token + timeStamp);
		return signToken;
	}
	/**
	 * Keeps the dialog in progressDialog so hideLoading can dismiss it from the request callbacks
	 * and from onDestroy.
	 */
	private void showLoading() {
		progressDialog = MyProgressDialog.show(this, "请稍候...");
	}
	/**
	 * Nulls the reference after dismissing, so a second call (onFinish followed by onDestroy) does
	 * nothing; any exception thrown while dismissing is only logged.
	 */
	private void hideLoading() {
		try {
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception et) {
			Log.e("", "e" + et);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_pay_activity);
		AppExitManager.getInstance().addActivity(this);
		// Order matters: setData needs eListView from initViews and the patient fields from
		// initDatas, and both fetches need myApp and the adapter to exist before their callbacks
		// run.
		initViews();
		initDatas();
		setData();
		// The string literal is compared first, so a null paymentFlag falls through to getData
		// without a NullPointerException.
		if ("order_not_pay".equals(paymentFlag)) {
			Log.e("devtester", "获取数据 ：getData2()");
			getData2();
		} else {
			Log.e("devtester", "获取数据 ：getData()");
			getData();
		}

	}
	private void setData() {
		adapter = new NotPayAdapter(this, patientName, cardNoId,
				NotPayAppointmentInfoList, NotPayCloudClinicAppointInfoList,
				 NotPayPrescriptionList, NotPayCloudClinicPrescription);
		eListView.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("devtester", "paymentFlag : " + paymentFlag);
	}
	/**
	 * Requests the unpaid registration items. The URL is the app's server URL plus "/" and the
	 * endpoint path, with the token, signature, timestamp and card id as parameters.
	 */
	private void getData() {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("token", myApp.getToken());
		params.put("sig", sig);
		params.put("timestamp", timeStamp);
		params.put("cardId", cardNoId);
		PalmhostpitalHttpClient.getNoBaseURl(myApp.getServerUrl()
				+ "/" + WAITINGPAY_QUERYWAITINGPAYITEMLIST, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String code = response.getString("msgCode");
							// msgCode is compared as a string. If the key is missing, getString
							// throws a JSONException, which is only printed, so no toast appears;
							// the dialog is still closed in onFinish.
							if ("0".equals(code)) {
								pares(response);
								adapter.notifyDataSetChanged();
								// Opens groups 0 to 2 after the refresh. Because the group click
								// listener consumes header clicks, these groups cannot be
								// collapsed by the user.
								for (int i = 0; i < 3; i++) {
									eListView.expandGroup(i);
								}
							} else {
								ToastUtil.makeText(NotPayActivity.this, "获取数据失败")
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtil.makeText(NotPayActivity.this, "获取数据失败")
								.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						ToastUtil.makeText(NotPayActivity.this, "获取数据失败")
								.show();
					}

					@Override
					public void onFinish() {
						// Runs for success and failure alike, so the dialog opened in getData is
						// closed on every outcome the handler reports.
						hideLoading();
					}

				});
	}

	/**
	 * 云在线
	 */
	private void getData2() {
		// Same request and callbacks as getData, but against the cloud clinic endpoint. Its
		// response goes through the same pares, so it must carry the same four sections.
		showLoading();
		RequestParams params = new RequestParams();
		params.put("token", myApp.getToken());
		params.put("sig", sig);
		params.put("timestamp", timeStamp);
		params.put("cardId", cardNoId);
		PalmhostpitalHttpClient.getNoBaseURl(myApp.getServerUrl()
				+ "/" + ONLINE_WAITINGPAY_QUERYWAITINGPAYITEMLIST, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String code = response.getString("msgCode");
							if ("0".equals(code)) {
								pares(response);
								adapter.notifyDataSetChanged();
								for (int i = 0; i < 3; i++) {
									eListView.expandGroup(i);
								}
							} else {
								ToastUtil.makeText(NotPayActivity.this, "获取数据失败")
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtil.makeText(NotPayActivity.this, "获取数据失败")
								.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						ToastUtil.makeText(NotPayActivity.this, "获取数据失败")
								.show();
					}

					@Override
					public void onFinish() {
						hideLoading();
					}

				});
	}

	/**
	 * Clears all four lists first, so a repeated fetch replaces the data instead of appending. It
	 * then reads data.appointmentInfo, data.cloudClinicAppointInfo, data.prescription and
	 * data.cloudClinicPrescription in that order. A missing key throws a JSONException, caught at
	 * the end: sections parsed before it stay filled and the later ones stay empty.
	 */
	protected void pares(JSONObject response) {
		try {
			NotPayAppointmentInfoList.clear();
			NotPayCloudClinicAppointInfoList.clear();
			NotPayPrescriptionList.clear();
			NotPayCloudClinicPrescription.clear();
			JSONObject jSONObject = response.getJSONObject("data");
			JSONObject appointmentInfo = jSONObject
					.getJSONObject("appointmentInfo");
			JSONArray appointmentInfoList = appointmentInfo
					.getJSONArray("appointmentInfoList");
			// Each field is copied by hand with getString, which throws if the key is absent. One
			// entry lacking any listed field therefore stops parsing of this section and all later
			// ones.
			for (int i = 0; i < appointmentInfoList.length(); i++) {
				JSONObject obj = appointmentInfoList.getJSONObject(i);
				NotPayAppointmentInfoListVO notPayAppointmentInfoListVO = new NotPayAppointmentInfoListVO();
				notPayAppointmentInfoListVO.setVisitUid(obj
						.getString("visitUid"));
				notPayAppointmentInfoListVO.setOrderId(obj.getString("orderId"));
				notPayAppointmentInfoListVO.setRegPointId(obj
						.getString("regPointId"));
				notPayAppointmentInfoListVO.setDeptName(obj
						.getString("deptName"));
				notPayAppointmentInfoListVO
						.setDoctId(obj.getString("doctId"));
				notPayAppointmentInfoListVO
						.setDocName(obj.getString("docName"));
				notPayAppointmentInfoListVO.setIdCardNo(obj
						.getString("idCardNo"));
				notPayAppointmentInfoListVO
						.setVisitNo(obj.getString("visitNo"));
				notPayAppointmentInfoListVO.setVisitTime(obj
						.getString("visitTime"));
				notPayAppointmentInfoListVO
						.setCardNo(obj.getString("cardNo"));
				notPayAppointmentInfoListVO
						.setCardId(obj.getString("cardId"));
				notPayAppointmentInfoListVO.setPatientIndexNo(obj
						.getString("patientIndexNo"));
				notPayAppointmentInfoListVO.setPatientName(obj
						.getString("patientName"));
				notPayAppointmentInfoListVO.setClinicRoomName(obj
						.getString("clinicRoomName"));
				notPayAppointmentInfoListVO.setRegTime(obj
						.getString("regTime"));
				notPayAppointmentInfoListVO.setRegFee(obj.getString("regFee"));
				notPayAppointmentInfoListVO.setState(obj.getString("state"));
				notPayAppointmentInfoListVO.setNoonCode(obj
						.getString("noonCode"));
				notPayAppointmentInfoListVO.setPayWay(obj
						.getString("payWay"));
				notPayAppointmentInfoListVO.setPayTime(obj
						.getString("payTime"));
				NotPayAppointmentInfoList.add(notPayAppointmentInfoListVO);
			}

			JSONObject cloudClinicAppointInfo = jSONObject
					.getJSONObject("cloudClinicAppointInfo");
			JSONArray cloudClinicAppointInfoList = cloudClinicAppointInfo
					.getJSONArray("cloudClinicAppointInfoList");
			// Both "orderId" and "orderID" are read, into separate setters, so each cloud clinic
			// entry must contain both keys or parsing stops here.
			for (int i = 0; i < cloudClinicAppointInfoList.length(); i++) {
				JSONObject obj = cloudClinicAppointInfoList.getJSONObject(i);
				NotPayCloudClinicAppointInfoListVO notPayCloudClinicAppointInfoListVO = new NotPayCloudClinicAppointInfoListVO();
				notPayCloudClinicAppointInfoListVO.setVisitUid(obj
						.getString("visitUid"));
				notPayCloudClinicAppointInfoListVO.setOrderId(obj
						.getString("orderId"));
				notPayCloudClinicAppointInfoListVO.setRegPointId(obj
						.getString("regPointId"));
				notPayCloudClinicAppointInfoListVO.setDeptName(obj
						.getString("deptName"));
				notPayCloudClinicAppointInfoListVO.setDocName(obj
						.getString("docName"));
				notPayCloudClinicAppointInfoListVO.setDocId(obj
						.getString("docId"));
				notPayCloudClinicAppointInfoListVO.setCardNo(obj
						.getString("cardNo"));
				notPayCloudClinicAppointInfoListVO.setCardId(obj
						.getString("cardId"));
				notPayCloudClinicAppointInfoListVO.setPatientIndexNo(obj
						.getString("patientIndexNo"));
				notPayCloudClinicAppointInfoListVO.setPatientName(obj
						.getString("patientName"));
				notPayCloudClinicAppointInfoListVO.setPatientAge(obj
						.getString("patientAge"));
				notPayCloudClinicAppointInfoListVO.setPatientGender(obj
						.getString("patientGender"));
				notPayCloudClinicAppointInfoListVO.setClinicRoomName(obj
						.getString("clinicRoomName"));
				notPayCloudClinicAppointInfoListVO.setRegTime(obj
						.getString("regTime"));
				notPayCloudClinicAppointInfoListVO.setRegFee(obj
						.getString("regFee"));
				notPayCloudClinicAppointInfoListVO.setState(obj
						.getString("state"));
				notPayCloudClinicAppointInfoListVO.setNoonCode(obj
						.getString("noonCode"));
				notPayCloudClinicAppointInfoListVO.setUnreadMessageCout(obj
						.getString("unreadMessageCout"));
				notPayCloudClinicAppointInfoListVO.setLatestMessage(obj
						.getString("latestMessage"));
				notPayCloudClinicAppointInfoListVO.setDeviceID(obj
						.getString("deviceID"));
				notPayCloudClinicAppointInfoListVO.setPayWay(obj
						.getString("payWay"));
				notPayCloudClinicAppointInfoListVO.setOrderID(obj
						.getString("orderID"));
				NotPayCloudClinicAppointInfoList
						.add(notPayCloudClinicAppointInfoListVO);
			}

			JSONObject prescription = jSONObject.getJSONObject("prescription");
			JSONArray prescriptionList = prescription
					.getJSONArray("prescriptionList");
			// Prescriptions are mapped by Gson from each object's JSON text rather than copied
			// field by field. Fields absent from the JSON keep their defaults instead of raising
			// an exception. One Gson instance serves both prescription loops.
			Gson mGson = new Gson();
			for (int i = 0; i < prescriptionList.length(); i++) {
				JSONObject obj = prescriptionList.getJSONObject(i);
				NotPayPrescriptionListVO notPayPrescriptionListVO = mGson
						.fromJson(obj.toString(),
								NotPayPrescriptionListVO.class);
				NotPayPrescriptionList.add(notPayPrescriptionListVO);
			}

			JSONObject cloudClinicPrescription = jSONObject
					.getJSONObject("cloudClinicPrescription");
			// The cloud clinic prescriptions use the same "prescriptionList" key as the plain
			// prescriptions, but under cloudClinicPrescription, and are stored in the separate
			// cloud list.
			JSONArray cloudClinicPrescriptionList = cloudClinicPrescription
					.getJSONArray("prescriptionList");
			for (int i = 0; i < cloudClinicPrescriptionList.length(); i++) {
				JSONObject obj = cloudClinicPrescriptionList.getJSONObject(i);
				NotPayPrescriptionListVO notPayPrescriptionListVO = mGson
						.fromJson(obj.toString(),
								NotPayPrescriptionListVO.class);
				NotPayCloudClinicPrescription.add(notPayPrescriptionListVO);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both extras are optional; myApp is always set here and is needed by getData and getData2 for
	 * the token and server URL.
	 */
	private void initDatas() {
		myApp = (MyApp) getApplication();
		if (getIntent().getSerializableExtra("FamilyMemberDto") != null) {
			familyMemberDto = (FamilyMemberDto) getIntent()
					.getSerializableExtra("FamilyMemberDto");
			cardNoId = familyMemberDto.getCardNoId();
			patientName = familyMemberDto.getName();
			cardNo= familyMemberDto.getCardNo();
		}
		if (getIntent().getStringExtra("paymentFlag") != null) {
			paymentFlag = getIntent().getStringExtra("paymentFlag");
		}
	}
	private void initViews() {
		// The list must be found here before setData attaches the adapter and before the request
		// callbacks expand its groups.
		eListView = (ExpandableListView) findViewById(R.id.not_pay_listview);
		// groups stay expanded; clicks on group headers are consumed
		eListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		// The back image goes through the overridden finish, so it also returns result code 1.
		cloud_back = (ImageView) findViewById(R.id.cloud_back);
		cloud_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotPayActivity.this.finish();
			}
		});
	}

	@Override
	public void finish() {
		// The result is set here so that every path that calls finish reports code 1 to the
		// launching activity.
		this.setResult(1);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing if the activity is destroyed before the request
		// finishes.
		hideLoading();
		super.onDestroy();
	}
}
