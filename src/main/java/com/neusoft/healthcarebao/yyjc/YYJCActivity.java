/*
 * Books examinations in three steps chained by callbacks. queryResource takes the ticked requests
 * from the hosted WyyFragment and asks for the free slots of one department. selectResource turns
 * the JSON slots into dialog rows. appoint sends the chosen slot's id together with the ids of the
 * ticked requests. Both requests go through PalmhostpitalHttpClient.getyyjc and treat msgCode "0"
 * as success; any other code shows the server's msg. showLoading and hideLoading share the single
 * progressDialog field, which is opened before each request and closed in its onFinish.
 */
package com.neusoft.healthcarebao.yyjc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppExitManager;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.yyjc.yyydto.YyyVO;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.MyProgressDialog;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约检查: holds the fragment of the patient's not yet booked examination requests (WyyFragment,
 * tab 0) for the patient of the "FamilyMemberDto" extra. The 预约 button, enabled while requests
 * are ticked, asks the free time slots of the ticked requests' examination department
 * (Booking/QueryAppointResource), lets the user pick one and books the requests into it
 * (Booking/AppointReq); the list then loads again.
 */
public class YYJCActivity extends FragmentActivity {
	/**
	 * Endpoint paths passed to PalmhostpitalHttpClient.getyyjc: the first lists a department's
	 * free slots, the second books requests into one slot.
	 */
	private static final String BOOKING_QUERYAPPOINTRESOURCE = "Booking/QueryAppointResource";
	private static final String BOOKING_APPOINTREQ = "Booking/AppointReq";

	/** 就诊人; WyyFragment reads its hospitalIndex. */
	public FamilyMemberDto familyMemberDto;
	/**
	 * Indexed as setCount expects; only index 0 exists, so any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private TextView[] tabs;
	private Button btnYY;
	private WyyFragment wyyFragment;
	/**
	 * The one loading dialog; showLoading replaces it and hideLoading sets it back to null.
	 */
	private MyProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yyjc);
		AppExitManager.getInstance().addActivity(this);
		// Read before the fragment is created below; if the extra is missing the field stays null,
		// and both requests read it.
		familyMemberDto = (FamilyMemberDto) getIntent().getSerializableExtra("FamilyMemberDto");

		tabs = new TextView[] { (TextView) findViewById(R.id.tv_tab_wyy) };
		ImageView back = (ImageView) findViewById(R.id.yyjc_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnYY = (Button) findViewById(R.id.btn_yy);
		btnYY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryResource();
			}
		});

		wyyFragment = new WyyFragment();
		// commit() runs the transaction later, so the fragment's views exist only after this
		// method returns; the button handlers use the fragment on later clicks.
		getSupportFragmentManager().beginTransaction().add(R.id.yyjc_content, wyyFragment).commit();
	}

	/** 有选中的申请单时才能预约. */
	public void setYYBtnState(boolean enabled) {
		btnYY.setEnabled(enabled);
	}

	/** The title of tab index, e.g. "未预约(3个)". */
	public void setCount(int index, String text) {
		tabs[index].setText(text);
	}

	/**
	 * 查询选中申请单的检查科室的可预约时段
	 */
	private void queryResource() {
		List<YyyVO> selected = wyyFragment.getSelectDatas();
		// An empty selection sends nothing and shows no message.
		if (selected.isEmpty()) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("patientId", familyMemberDto.getHospitalIndex());
		// The department comes only from the first ticked request's first resource group, so the
		// slots listed are that department's whatever the other ticked requests hold.
		params.put("execDeptCode", selected.get(0).getAppResourceGroupDtos().get(0).getExecDeptCode());
		showLoading();
		PalmhostpitalHttpClient.getyyjc(BOOKING_QUERYAPPOINTRESOURCE, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject rootObject) {
				// A success with a missing or empty data array shows a fixed notice instead of
				// opening an empty dialog.
				if (!"0".equals(rootObject.optString("msgCode"))) {
					ToastUtil.show(YYJCActivity.this, rootObject.optString("msg"));
				} else if (rootObject.optJSONArray("data") == null || rootObject.optJSONArray("data").length() == 0) {
					ToastUtil.show(YYJCActivity.this, "暂无可预约的时间");
				} else {
					selectResource(rootObject.optJSONArray("data"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToastUtil.show(YYJCActivity.this, "查询数据失败");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.show(YYJCActivity.this, "查询数据失败");
			}

			@Override
			public void onFinish() {
				// Closes the dialog that showLoading opened just before the request.
				hideLoading();
			}
		});
	}

	/**
	 * 选择预约时段: one row per slot, e.g. "2024-06-03 08:00~08:30 超声科2号窗口 余2个".
	 */
	private void selectResource(final JSONArray slots) {
		// One row per slot, in the server's order, so the dialog's which index is also the slot's
		// index in slots.
		final String[] items = new String[slots.length()];
		for (int i = 0; i < slots.length(); i++) {
			JSONObject slot = slots.optJSONObject(i);
			String date = slot.optString("appointDate");
			// The appointDate text is removed from startTime and endTime and the rest trimmed, so
			// a startTime of the date followed by " 08:00" becomes "08:00" and the row shows the
			// date once.
			items[i] = date + " " + slot.optString("startTime").replace(date, "").trim() + "~"
					+ slot.optString("endTime").replace(date, "").trim() + " " + slot.optString("counter")
					+ " 余" + slot.optString("surplus") + "个";
		}
		new AlertDialog.Builder(this).setTitle("选择预约时间")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						appoint(slots.optJSONObject(which).optString("id"));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 把选中的申请单预约到时段
	 */
	private void appoint(String resourceId) {
		// Builds a comma list of request ids, e.g. three ticked requests with ids A1, A2, A3 give
		// "A1,A2,A3"; only the first item of each request contributes its idReq.
		StringBuilder idReqs = new StringBuilder();
		for (YyyVO yyyVO : wyyFragment.getSelectDatas()) {
			if (idReqs.length() > 0) {
				idReqs.append(",");
			}
			idReqs.append(yyyVO.getAppObsReqItems().get(0).getIdReq());
		}
		RequestParams params = new RequestParams();
		params.put("patientId", familyMemberDto.getHospitalIndex());
		params.put("idReqs", idReqs.toString());
		params.put("resourceId", resourceId);
		showLoading();
		PalmhostpitalHttpClient.getyyjc(BOOKING_APPOINTREQ, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject rootObject) {
				if ("0".equals(rootObject.optString("msgCode"))) {
					JSONArray forms = rootObject.optJSONArray("data");
					// When data holds an entry, its startTime and counter are added to the success
					// text; otherwise the plain success text is shown.
					JSONObject form = forms == null ? null : forms.optJSONObject(0);
					ToastUtil.show(YYJCActivity.this, form == null ? "预约成功" : "预约成功，请于"
							+ form.optString("startTime") + "到" + form.optString("counter") + "登记检查");
					wyyFragment.refreshData();
				} else {
					ToastUtil.show(YYJCActivity.this, rootObject.optString("msg"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToastUtil.show(YYJCActivity.this, "预约失败");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.show(YYJCActivity.this, "预约失败");
			}

			@Override
			public void onFinish() {
				hideLoading();
			}
		});
	}

	private void showLoading() {
		progressDialog = MyProgressDialog.show(this, "请稍候...");
	}

	private void hideLoading() {
		// Skips dismiss while the activity is finishing, but still forgets the dialog.
		if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
