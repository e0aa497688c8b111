/*
 * Shows the cloud clinic booking records of one family member and lets the user filter them by
 * state from a drop-down popup. Picking a filter calls loadData, which stores the state code and
 * starts the base class load; onLoadData queries the service with the token, the member's card id
 * and that code, then turns the DTOs into row maps. onHandleMessage rebinds the list from those
 * maps. Tapping a row opens the detail screen for a result, and a RESULT_OK reply makes the list
 * reload.
 */
package com.neusoft.healthcarebao.cloudclinic.history;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:临时预约列表</p>
 */
public class BookingCloudClinicListActivity extends HealthcarebaoNetworkActivity {

	private PullRefreshListView pullListView;// 列表区域
	private ICloudClinicService service;// 接口类
	private List<Map<String, Object>> listViewData;// listView数据
	/**
	 * Family member passed in under the "FamilyMemberDto" extra; its card id scopes every query,
	 * and it is forwarded to the detail screen.
	 */
	private FamilyMemberDto history;
	private LinearLayout all = null;
	private LinearLayout checking = null;
	private LinearLayout responding = null; 
	private LinearLayout responded = null;
	private LinearLayout finished = null;
	private LinearLayout finished1 = null;
	private LinearLayout finished2 = null;
	private LinearLayout mFilterLayout = null;
	private TextView filterText = null;
	/**
	 * Sent as the filter by onLoadData; only loadData changes it, so it stays -1 until a popup
	 * option is picked.
	 */
	private int state = -1;//-1=全部,0=未支付,2=未看诊,6=已看诊,5=已取消,9=已退费,7=已完成
	private PopupOnClickListener mPopupListener = null;
	private PopupWindow mPopupWindow = null;
	/**
	 * Passed to startActivityForResult; onActivityResult does not compare it and reloads on any
	 * RESULT_OK.
	 */
	private int requestCode = 10;
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * <p>Title:初始化下弹窗</p>
	 */
	private void initPop(){
		mPopupListener = new PopupOnClickListener();
		LayoutInflater flater = LayoutInflater.from(this);
		View popupView = flater.inflate(R.layout.activity_cloud_pop_view,null);

		all = (LinearLayout) popupView.findViewById(R.id.cloud_popup_all);
		all.setOnClickListener(mPopupListener);
		checking = (LinearLayout) popupView.findViewById(R.id.cloud_popup_checking);
		checking.setOnClickListener(mPopupListener);
		responding = (LinearLayout) popupView.findViewById(R.id.cloud_popup_responding);
		responding.setOnClickListener(mPopupListener);
		responded = (LinearLayout) popupView.findViewById(R.id.cloud_popup_responded);
		responded.setOnClickListener(mPopupListener);
		finished = (LinearLayout) popupView.findViewById(R.id.cloud_popup_finished);
		finished.setOnClickListener(mPopupListener);
		finished1 = (LinearLayout) popupView.findViewById(R.id.cloud_popup_finished1);
		finished1.setOnClickListener(mPopupListener);
		finished2 = (LinearLayout) popupView.findViewById(R.id.cloud_popup_finished2);
		finished2.setOnClickListener(mPopupListener);

		mFilterLayout = (LinearLayout)findViewById(R.id.cloud_filter);
		mFilterLayout.setOnClickListener(mPopupListener);
		filterText = (TextView)findViewById(R.id.cloud_filter_text);
		filterText.setText("全部");
		
		// The last argument makes the popup focusable at creation.
		mPopupWindow = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		// A touch that lands on the content view itself, not on an option row with its own click
		// listener, closes the popup and returns true so the event goes no further.
		mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every close path clears focus first, and showPopupWindow sets it again before
				// showing.
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				return true;
			}
		});
	}
	
	/**
	 * <p>Title:从服务器端获取数据</p>
	 * <p>Description: </p>-1=全部,0=未支付,2=未看诊，6=已看诊，5=已取消，9=已退费，7=已完成
	 * @param type
	 */
	private void loadData(int type){
		// state must be set before processLoadThread, because onLoadData reads it to build the
		// request.
		showWaitingDialog();
		this.state = type;
		processLoadThread();
	}
	/**
	 * <p>Title: 显示下弹窗</p>
	 */
	private void showPopupWindow(){
		int[] xy = new int[2];
		// Screen coordinates suit showAtLocation with NO_GRAVITY, which takes x and y as absolute
		// offsets.
		mFilterLayout.getLocationOnScreen(xy);  
		mPopupWindow.setWidth(mFilterLayout.getWidth());
		mPopupWindow.setFocusable(true);
		// Drops the popup just under the filter bar at its width, e.g. a bar at (0, 200) with
		// height 48 puts the popup at (0, 248).
		mPopupWindow.showAtLocation(mFilterLayout, Gravity.NO_GRAVITY, xy[0], xy[1]+mFilterLayout.getHeight());
	}
	
	/**
	 * <p>Title:初始化界面元素</p>
	 */
	private void iniUi(){
		// A new adapter wraps whatever list listViewData holds now. Since each load replaces that
		// list rather than changing it, the adapter has to be rebuilt. tv_state1111 is filled only
		// from "stateDoctor11", which changeData sets for state "8".
		SimpleAdapter adapter = new SimpleAdapter(this, listViewData, R.layout.list_item_cloud_clinic_history,
				new String[] { "time", "state", "dept", "doc", "patient", "card_no", "stateDoctor11" },
				new int[] { R.id.tv_time, R.id.tv_state, R.id.tv_dept, R.id.tv_doc, R.id.tv_patient, R.id.tv_card_no,
						R.id.tv_state1111 });
		pullListView.setAdapter(adapter);
		setEmptyview(pullListView);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				listViewItemClick(arg0, arg2);
			}
		});
		pullListView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshListView(pullListView);
			}
		});
	}
	
	/**
	 * <p>Description: </p>列表单击事件
	 * @param listView
	 * @param arg2
	 */
	@SuppressWarnings("unchecked")
	private void listViewItemClick(AdapterView<?> listView, int arg2){
		// Each row's map keeps the original DTO under "Dto", so the detail screen gets the full
		// record, not the display strings.
		Map<String, Object> map = (Map<String, Object>) listView.getAdapter().getItem(arg2);
		CloudClinicDto dto = (CloudClinicDto) map.get("Dto");
		Intent intent = new Intent(this, BookingCloudClinicInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("CloudClinicDto", dto);
		bundle.putSerializable("FamilyMemberDto", history);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * <p>Description: </p>数据转化
	 * @param datas
	 * @return
	 */
	private List<Map<String, Object>> changeData(List<CloudClinicDto> datas){
		// Null or empty input gives an empty list, never null, so the adapter always has data to
		// wrap.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (datas != null && datas.size() != 0) {
			Iterator<CloudClinicDto> it = datas.iterator();
			CloudClinicDto dto = null;
			Map<String, Object> map = null;
			while(it.hasNext()){
				dto = it.next();
				map = new HashMap<String, Object>();
				// Joins the two texts with one space, e.g. "A" and "B" become "A B".
				map.put("time", dto.getRegTimeText() + " " + dto.getNoonText());
				map.put("state", dto.getStateText());
				// State is compared as a string, so only the exact text "8" gets the
				// doctor-withdrawn label.
				if("8".equals(dto.getState())){
					map.put("stateDoctor11", "医生退号");
				}else{
					map.put("stateDoctor", "");
				}
				map.put("dept", dto.getDeptName());
				map.put("doc" , dto.getDocName());
				map.put("patient" , dto.getPatientName());
				map.put("card_no", dto.getCardNo());
				map.put("patientIndexNo", dto.getPatientIndexNo());
				map.put("Dto", dto);
				list.add(map);
			}
		}
		return list;
	}

	class PopupOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The filter bar toggles the popup. Each option closes it, reloads with its state code
			// and then updates the bar's label.
			int id = v.getId();
			if(id == R.id.cloud_filter){
				if(mPopupWindow.isShowing()){
					mPopupWindow.setFocusable(false);
					mPopupWindow.dismiss();
				}else{
					showPopupWindow();
				}
			}else if(id == R.id.cloud_popup_all){
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				loadData(-1);
				filterText.setText("全部");
			}else if(id == R.id.cloud_popup_checking){
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				loadData(0);
				filterText.setText("未支付");
			}else if(id == R.id.cloud_popup_responding){
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				loadData(2);
				filterText.setText("未看诊");
			}else if(id == R.id.cloud_popup_responded){
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				loadData(6);
				filterText.setText("已看诊");
			}else if(id == R.id.cloud_popup_finished){
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				loadData(5);
				filterText.setText("已取消");
			}else if(id == R.id.cloud_popup_finished1){
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				loadData(9);
				filterText.setText("已退费");
			}else if(id == R.id.cloud_popup_finished2){
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				loadData(7);
				filterText.setText("已完成");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result triggers refreshData. A cancelled detail screen leaves the list as it
		// is.
		if(resultCode == RESULT_OK){
			refreshData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initActionBar(){
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("复诊与咨询记录");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
	
	@Override
	protected int onGetLayout() {
		return R.layout.activity_cloud_clinic_history_list;
	}

	@Override
	protected void onInit() {
		initActionBar();
		initPop();
		// Must be present in the intent, since onLoadData reads its card id with no null check.
		history = (FamilyMemberDto) getIntent().getSerializableExtra("FamilyMemberDto");
		service = app.getServiceFactory().CreateCloudClinicService();
		pullListView = (PullRefreshListView) findViewById(R.id.lv_view);
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// Uses the current filter; -1 asks for every state.
		ResultDto<List<CloudClinicDto>> list = service.queryCloudClinicItemList(app.getToken(), history.getCardNoId(),state);
		Message msg = new Message();
		// The message code is the server's return code. Only 0 fills listViewData, and any other
		// code puts the server's text in obj for onHandleMessage.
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
		// A successful load rebuilds the adapter; other codes show the server text and clear the
		// list so it never shows rows of a different filter.
		if (msg.what == 0) {
			iniUi();
		} else {
			// String.valueOf turns a missing server text into the literal "null" instead of
			// throwing.
			Toast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			listViewData = new ArrayList<Map<String, Object>>();
			iniUi();
		}
	}
}
