/*
 * Shows one patient's surgery progress steps in a list. onCreate reads the FamilyMemberDto extra,
 * fills the patient line and starts getData, which sends the token and card id to the server. A
 * reply with msgCode "0" has its data array turned into row maps by changeData, then bound to the
 * list by showList. Any other msgCode shows the server's msg as a toast, and a failed request
 * shows hint_server_no_access. Each request opens a new progress dialog, which onFinish closes.
 */
package com.neusoft.healthcarebao.surgery;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoActivity;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手术进度: the surgery progress of the patient of the "FamilyMemberDto" extra (his card id),
 * newest step first, from Surgery/QuerySurgeryProgress (JSON data: surgeryName, roomName,
 * stateName, stateTime (epoch millis), note). The action bar's right button loads again.
 */
public class SurgeryProgressListAcitvity extends HealthcarebaoActivity {
	private static final String SURGERY_QUERYSURGERYPROGRESS = "Surgery/QuerySurgeryProgress";

	private FamilyMemberDto familyMemberDto;
	private ListView listView;
	private TextView tvEmpty;
	private MyProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surgery_progress_list);
		// The extra may be missing, which leaves this field null. The patient line then keeps its
		// layout text, and getData sends an empty cardId.
		familyMemberDto = (FamilyMemberDto) getIntent().getSerializableExtra("FamilyMemberDto");

		TextView tvPatient = (TextView) findViewById(R.id.tv_patient);
		if (familyMemberDto != null) {
			tvPatient.setText(familyMemberDto.getName() + "　诊疗卡号:" + familyMemberDto.getCardNo());
		}
		listView = (ListView) findViewById(R.id.lv_surgery_progress);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		initActionBar();
		getData();
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("手术进度");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		// The refresh button repeats the same request with the same card id and rebuilds the list
		// from the new reply.
		actionBar.addAction(new ActionBar.IntentAction(this, null, R.drawable.refresh) {
			@Override
			public void performAction(View view) {
				getData();
			}
		});
	}

	/**
	 * 查询就诊人的手术进度
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("token", app.getToken());
		params.put("cardId", familyMemberDto == null ? "" : familyMemberDto.getCardNoId());
		progressDialog = MyProgressDialog.show(this, "请稍候...");
		PalmhostpitalHttpClient.get(SURGERY_QUERYSURGERYPROGRESS, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject rootObject) {
				// msgCode is compared as text. A reply without msgCode gives "" from optString, so
				// it counts as a failure and the toast shows msg, which is empty when msg is
				// missing too.
				if ("0".equals(rootObject.optString("msgCode"))) {
					showList(changeData(rootObject.optJSONArray("data")));
				} else {
					ToastUtil.show(SurgeryProgressListAcitvity.this, rootObject.optString("msg"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToastUtil.show(SurgeryProgressListAcitvity.this, getString(R.string.hint_server_no_access));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.show(SurgeryProgressListAcitvity.this, getString(R.string.hint_server_no_access));
			}

			@Override
			public void onFinish() {
				// The dialog is dismissed only while it still shows and the screen is not
				// finishing, since the reply can arrive after the user has left with the back
				// action.
				if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/** Null or an unreadable step gives the rows read so far. */
	private List<Map<String, Object>> changeData(JSONArray steps) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// optJSONArray gives null when data is missing or not an array. The empty list then makes
		// showList show the empty text.
		if (steps == null) {
			return list;
		}
		try {
			for (int i = 0; i < steps.length(); i++) {
				JSONObject step = steps.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("surgeryName", step.optString("surgeryName"));
				map.put("roomName", step.optString("roomName"));
				map.put("stateName", step.optString("stateName"));
				// optLong gives 0 when stateTime is missing or not a number, so such a step is
				// still formatted and listed.
				map.put("stateTime", DateTimeUtil.getDateTimeText(step.optLong("stateTime")));
				map.put("note", step.optString("note"));
				list.add(map);
			}
		} catch (JSONException e) {
			// getJSONObject throws when an element is not an object, and the loop stops there. For
			// example, steps [object, "x", object] give one row.
			e.printStackTrace();
		}
		return list;
	}

	private void showList(List<Map<String, Object>> listViewData) {
		tvEmpty.setVisibility(listViewData.isEmpty() ? View.VISIBLE : View.GONE);
		// The key array and the view id array pair by position: stateName goes to tv_state_name,
		// stateTime to tv_state_time and so on. Both arrays must keep the same order and length.
		SimpleAdapter adapter = new SimpleAdapter(this, listViewData, R.layout.list_item_surgery_progress,
				new String[] { "stateName", "stateTime", "surgeryName", "roomName", "note" },
				new int[] { R.id.tv_state_name, R.id.tv_state_time, R.id.tv_surgery_name, R.id.tv_room_name,
						R.id.tv_note });
		// Each load sets a new adapter, so the rows of the last reply replace any earlier ones.
		listView.setAdapter(adapter);
	}
}
