/*
 * Lists a family member's clinic visit records fetched from the server and opens a detail screen
 * for a tapped record. onCreate reads the FamilyMemberDto extra and the app token, builds the
 * list, then calls loadData, which also runs on onRestart and on pull-to-refresh. Each successful
 * reply is parsed with Gson and its rows replace the contents of mData, which NoticeAdapter
 * renders. onItemClick copies the chosen record into a RegHistoryDto and hands it to
 * QSKRegisterInfoActivity.
 */
package com.neusoft.healthcarebao.mymsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.EncryptAndDecrypt;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.register.appointment.history.QSKRegisterInfoActivity;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.PayWayUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.RegHistoryDto;
import com.neusoft.widget.MyProgressDialog;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class QSKRecordActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private NoticeAdapter mAdapter;
	private LayoutInflater mInflater = null;
	/**
	 * Rows shown by NoticeAdapter; created once in initView and then cleared and refilled by each
	 * successful load, never reassigned.
	 */
	private ArrayList<NoticeDetailActivity.RecievedClinicInfoVO> mData = null;
	private ImageView notice_back;
	private PullRefreshListView mListView;
	private QSKRecordResponse mNotifyResponse;
	private int pageIndex = 1;
	private MyProgressDialog progressDialog;
	String token;
	/**
	 * Builds the sig parameter as the MD5 of the app code followed by the decimal text of the
	 * timestamp; the local token here is the app code and hides the session token field.
	 */
	private String signTempToken(String timeStamp) {
		String token = AppUtil.getAppCode();
		String str = EncryptAndDecrypt.MD5(token + timeStamp);
		return str;
	}
	/**
	 * Family member whose card number is queried, taken from the "FamilyMemberDto" extra; loadData
	 * calls getCardNo on it, so the activity needs that extra.
	 */
	private FamilyMemberDto history;


	// 显示等待dialog
	private void showLoading(){
		progressDialog = MyProgressDialog.show(this, "请稍候...");
	}
	/**
	 * Dismisses and clears the dialog only when it exists and is showing; any exception from
	 * dismiss is logged instead of propagating out of the network callback.
	 */
	private void hideLoading(){
		try {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception et) {
			Log.e("", "e" + et);
		}
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qsk_notice_whole);
		history = (FamilyMemberDto) getIntent()
				.getSerializableExtra(
						"FamilyMemberDto");
		// Read before initView and loadData because the first request sends it.
		token = ((MyApp) getApplication()).getToken();
		initView();
		pageIndex = 1;// 设置第一次的页码
		loadData(pageIndex, true);// 通过网络查询数据
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads each time the activity comes back from being stopped, for example after
		// returning from QSKRegisterInfoActivity, and shows the waiting dialog again.
		loadData(pageIndex, true);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	private void initView() {
		mData = new ArrayList<NoticeDetailActivity.RecievedClinicInfoVO>();
		mListView = (PullRefreshListView) findViewById(R.id.notice_whole);
		notice_back = (ImageView) findViewById(R.id.notice_back);
		notice_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new NoticeAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Pull-to-refresh reloads without the waiting dialog; onFinish calls onRefreshComplete to
		// end the pull state.
		mListView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(1, false);
			}
		});
	}

	/**
	 * Requests the card's clinic records from /FullTime/QueryClinicInfo on the configured server.
	 * showLoading decides whether onStart and onFinish open and close the dialog, while
	 * onRefreshComplete runs in onFinish either way.
	 */
	private void loadData(final int pageIndex,
                          final boolean showLoading) {
		// 查询诊室信息
		long timestamp = System.currentTimeMillis();// 获取当前时间戳

		RequestParams params = new RequestParams();
		params.put("token", token);
		// This is the current time, signed on its own.
		params.put("timestamp", timestamp);
		// sig is computed from the same timestamp value sent above, so the two always match within
		// one request.
		params.put("sig", signTempToken(String.valueOf(timestamp)));
		params.put("cardNo",
				history.getCardNo());

		PalmhostpitalHttpClient.getNoBaseURl(
				AppUtil.app.getServerUrl() + "/FullTime/QueryClinicInfo",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Gson maps the whole reply into QSKRecordResponse, whose data list
						// supplies the RecievedClinicInfoVO rows.
						Gson mGson = new Gson();
						mNotifyResponse = mGson.fromJson(response.toString(),
								QSKRecordResponse.class);
						// A reply without data leaves the current rows in place; a non-null list,
						// even an empty one, replaces all of them.
						if (mNotifyResponse.getData() != null) {
							mData.clear();
							mData.addAll(mNotifyResponse.getData());
							mAdapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onStart() {
						if (showLoading) {
							showLoading();
						}
					}

					@Override
					public void onFinish() {
						if (showLoading) {
							hideLoading();
						}
						mListView.onRefreshComplete();
					}

					// Failures only reach the base handler; no message is shown and the list keeps
					// its previous rows.
					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							Throwable throwable,
							JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});

	}

	/**
	 * Reads mData directly, so any change to mData must be followed by notifyDataSetChanged, as
	 * onSuccess does.
	 */
	public class NoticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Only new row views are inflated and get their seven TextViews cached in a ViewHolder
			// tag; recycled views reuse that tag.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(QSKRecordActivity.this).inflate(R.layout.item_qsk_record,
						null);
				mHolder.qsk_name = (TextView) convertView
						.findViewById(R.id.qsk_name);
				mHolder.qsk_card = (TextView) convertView
						.findViewById(R.id.qsk_card);
				mHolder.qsk_local = (TextView) convertView
						.findViewById(R.id.qsk_local);
				mHolder.qsk_dept = (TextView) convertView
						.findViewById(R.id.qsk_dept);
				mHolder.qsk_seetime = (TextView) convertView.findViewById(R.id.qsk_seetime);
				mHolder.qsk_fee = (TextView) convertView.findViewById(R.id.qsk_fee);
				mHolder.qsk_statu = (TextView) convertView.findViewById(R.id.qsk_statu);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			NoticeDetailActivity.RecievedClinicInfoVO vo = mData.get(position);
			mHolder.qsk_name.setText("姓名:"
					+ vo.patientName );
			mHolder.qsk_card.setText("诊疗卡号:"
					+ vo.cardNo);
			mHolder.qsk_local.setText("诊室位置:"
					+ vo.location );
			mHolder.qsk_dept.setText("科室:" + vo.deptName);
			mHolder.qsk_seetime.setText("看诊时间:" + vo.seeDate+" "+vo.visitTime);
			mHolder.qsk_fee.setText("诊疗费用:" + vo.totalFee+"元");
			// state is a string code; a value outside "0" to "4" leaves the status text that the
			// recycled view last showed.
			if ("0".equals(vo.state)) {
				mHolder.qsk_statu.setText("未支付");
			} else if ("1".equals(vo.state)) {
				mHolder.qsk_statu.setText("未支付");
			} else if ("2".equals(vo.state)) {
				mHolder.qsk_statu.setText("已支付");
			} else if ("3".equals(vo.state)) {
				mHolder.qsk_statu.setText("已取消");
			} else if ("4".equals(vo.state)) {
				mHolder.qsk_statu.setText("已退费");
			}

			return convertView;
		}

		class ViewHolder {
			TextView qsk_name, qsk_card,qsk_local ,qsk_dept,qsk_seetime,qsk_fee;
			TextView qsk_statu;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// The list position is one higher than the mData index, so position 1 opens mData.get(0);
		// position 0 would ask for index -1.
		NoticeDetailActivity.RecievedClinicInfoVO mRecievedClinicInfoVO = mData.get(position-1);
		RegHistoryDto mRegHistoryDto = new RegHistoryDto();
		mRegHistoryDto.setDeptName( mRecievedClinicInfoVO.deptName);
		mRegHistoryDto.setDocName(mRecievedClinicInfoVO.docName);
		mRegHistoryDto.setState(mRecievedClinicInfoVO.state);
		mRegHistoryDto.setRegPointId(mRecievedClinicInfoVO.pointId);
		mRegHistoryDto.setRegTimeText(mRecievedClinicInfoVO.visitTime);
		// payTime, callTime and recieveTime are parsed as long values. A null or non-numeric
		// payTime counts as zero, and such a callTime or recieveTime gets empty text.
		mRegHistoryDto.setPayTime(DateTimeUtil.parseTime(mRecievedClinicInfoVO.payTime));
		long dateTime = DateTimeUtil.parseTime(mRecievedClinicInfoVO.payTime);
		mRegHistoryDto
				.setPayTimeText(DateTimeUtil
						.getDateTimeText(dateTime));
		// A pay time of zero means none was parsed, so the formatted text is replaced with an
		// empty string.
		if (mRegHistoryDto.getPayTime() == 0) {
			mRegHistoryDto.setPayTimeText("");
		}
		mRegHistoryDto
				.setPayWay(mRecievedClinicInfoVO.payWay);
		mRegHistoryDto
				.setPayWayText(PayWayUtil
						.getText(mRecievedClinicInfoVO.payWay));
		// A state outside "0" to "4" leaves stateText unset.
		if ("0".equals(mRecievedClinicInfoVO.state)) {
			mRegHistoryDto.setStateText("未接诊");
		} else if ("1".equals(mRecievedClinicInfoVO.state)) {
			mRegHistoryDto.setStateText("未支付");
		} else if ("2".equals(mRecievedClinicInfoVO.state)) {
			mRegHistoryDto.setStateText("已支付");
		} else if ("3".equals(mRecievedClinicInfoVO.state)) {
			mRegHistoryDto.setStateText("已取消");
		} else if ("4".equals(mRecievedClinicInfoVO.state)) {
			mRegHistoryDto.setStateText("已退费");
		}
		mRegHistoryDto.setCardNo(mRecievedClinicInfoVO.cardNo);
		mRegHistoryDto.setRegFee(mRecievedClinicInfoVO.totalFee);
		mRegHistoryDto.setIdCardNo(mRecievedClinicInfoVO.idenno);
		mRegHistoryDto.setPatientName(mRecievedClinicInfoVO.patientName);
		mRegHistoryDto.setPayWayText("");
		mRegHistoryDto.setVisitNo(mRecievedClinicInfoVO.regNo);
		// The same cardNo fills the card number, the card id and the patient index fields.
		mRegHistoryDto.setCardNoId(mRecievedClinicInfoVO.cardNo);
		mRegHistoryDto
				.setPatientIndexNo(mRecievedClinicInfoVO.cardNo);
		mRegHistoryDto
				.setLocalTxt(mRecievedClinicInfoVO.location);
		mRegHistoryDto
				.setCallTimeTxt(DateTimeUtil.timeText(mRecievedClinicInfoVO.callTime));
		mRegHistoryDto
				.setJzTimeTxt(DateTimeUtil.timeText(mRecievedClinicInfoVO.recieveTime));
		mRegHistoryDto
				.setKzTimeTxt(mRecievedClinicInfoVO.seeDate + " "
						+ mRecievedClinicInfoVO.visitTime);
		mRegHistoryDto
				.setOrderId(mRecievedClinicInfoVO.orderId);
		// The DTO travels as the "RegHistoryDto" extra, which the detail screen reads under that
		// key.
		Intent intent = new Intent(this, QSKRegisterInfoActivity.class);
		intent.putExtra("RegHistoryDto", mRegHistoryDto);
		startActivity(intent);
	}
}
