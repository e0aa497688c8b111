/*
 * Lists every cloud clinic visit on one card and sends a tap either back into a chat room or to
 * the booking details. onInit reads the card, the current visit id and the family member from the
 * intent and shows the current-room header. onLoadData queries the card's visits with -1 as the
 * third argument, and changeData builds the rows, marking the one whose visit id equals the
 * current one. onHandleMessage binds the list only on return code 0. The family member read here
 * is passed unchanged to whichever screen a tap opens.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.cloudclinic.history.BookingCloudClinicInfoActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 咨询列表：从诊室（CloudClinicChatNewActivity）打开，列出这张就诊卡（"cardId"）的全部复诊与咨询，
 * 顶部是当前诊室的医生（"patientName"）和科室（"deptName"）。点医生已接诊或已完成的一条进入它的诊室，
 * 其他的进入预约详情。
 */
public class NewZxzxGroupListActivity extends HealthcarebaoNetworkActivity {
	private ICloudClinicService service;
	private ListView listView;
	private String cardId;
	/**
	 * Used only to mark the current row in changeData; it is not sent to the server.
	 */
	private String visitUid;
	/**
	 * Forwarded as read; it is null if the caller sent no such extra.
	 */
	private FamilyMemberDto familyMemberDto;
	private List<Map<String, Object>> listViewData = new ArrayList<Map<String, Object>>();

	@Override
	protected int onGetLayout() {
		return R.layout.activity_new_zxzx_group_list;
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("我的咨询");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}

		});
	}

	@Override
	protected void onInit() {
		initActionBar();
		service = app.getServiceFactory().CreateCloudClinicService();
		cardId = getIntent().getStringExtra("cardId");
		visitUid = getIntent().getStringExtra("visitUid");
		familyMemberDto = (FamilyMemberDto) getIntent().getSerializableExtra("FamilyMemberDto");
		// 诊室把医生姓名放在 "patientName" 里
		String docName = getIntent().getStringExtra("patientName");
		String deptName = getIntent().getStringExtra("deptName");
		TextView tv_current = (TextView) findViewById(R.id.tv_current);
		// Missing extras show as empty text instead of the word null.
		tv_current.setText("当前诊室：" + (docName == null ? "" : docName) + "  "
				+ (deptName == null ? "" : deptName));
		listView = (ListView) findViewById(R.id.lv_group_list);
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<CloudClinicDto>> list = service.queryCloudClinicItemList(app.getToken(), cardId, -1);
		Message msg = new Message();
		// what carries the server return code; only 0 replaces listViewData, and otherwise obj
		// holds the server text for the toast.
		msg.what = list.getRn();
		if (list.getRn() == 0) {
			listViewData = changeData(list.getReturnValue());
		} else {
			msg.obj = list.getRd();
		}
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == 0) {
			iniUi();
		} else {
			ToastUtil.makeText(this, msg.obj == null ? "获取咨询失败" : msg.obj.toString()).show();
		}
	}

	private void iniUi() {
		SimpleAdapter adapter = new SimpleAdapter(this, listViewData,
				R.layout.list_item_cloud_clinic_history2, new String[] { "time",
						"state", "dept", "doc", "patient" }, new int[] {
						R.id.tv_time, R.id.tv_state, R.id.tv_dept, R.id.tv_doc,
						R.id.tv_patient });
		listView.setAdapter(adapter);
		setEmptyview(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listViewItemClick(parent, position);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void listViewItemClick(AdapterView<?> aview, int pos) {
		CloudClinicDto item = (CloudClinicDto) ((Map<String, Object>) aview
				.getAdapter().getItem(pos)).get("Dto");
		// States "6" and "7" open the chat room; every other state, including null, opens the
		// booking details.
		if ("6".equals(item.getState()) || "7".equals(item.getState())) {
			// 与预约详情进入诊室时相同的 extras
			Intent intent = new Intent(this, CloudClinicChatNewActivity.class);
			intent.putExtra("cardId", item.getCardId());
			intent.putExtra("visitUid", item.getVisitUid());
			intent.putExtra("docId", item.getDocId());
			intent.putExtra("docName", item.getDocName());
			intent.putExtra("deptName", item.getDeptName());
			intent.putExtra("state", item.getState());
			intent.putExtra("regPointId", item.getRegPointId());
			intent.putExtra("orderId", item.getVisitUid());
			intent.putExtra("patientName", item.getPatientName());
			intent.putExtra("FamilyMemberDto", familyMemberDto);
			intent.putExtra("CloudClinicDto", item);
			startActivity(intent);
			// This screen closes after opening the room, so going back from the room does not
			// return here; the details branch keeps this screen open.
			finish();
		} else {
			Intent intent = new Intent(this, BookingCloudClinicInfoActivity.class);
			Bundle bundle = new Bundle();
			// The details screen gets only these two serialized objects in a Bundle, not the
			// separate string extras the room receives.
			bundle.putSerializable("CloudClinicDto", item);
			bundle.putSerializable("FamilyMemberDto", familyMemberDto);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private List<Map<String, Object>> changeData(List<CloudClinicDto> datas) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (datas == null) {
			return list;
		}
		for (CloudClinicDto cc : datas) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", cc.getRegTimeText() + " " + cc.getNoonText());
			// 当前诊室这一条加上标记
			map.put("state", (cc.getVisitUid() != null && cc.getVisitUid().equals(visitUid) ? "当前 " : "")
					+ cc.getStateText());
			map.put("dept", cc.getDeptName());
			map.put("doc", cc.getDocName());
			map.put("patient", cc.getPatientName());
			map.put("Dto", cc);
			list.add(map);
		}
		return list;
	}
}
