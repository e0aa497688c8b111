/*
 * Lists the bookable dates for an order item and passes the chosen one on. onInit reads cardId,
 * visitUid, orderItemName and orderItemId from the intent and creates the service. onLoadData then
 * uses that service to query machine schedules by orderItemName and the app token. changeData
 * turns each schedule into a row map, and onHandleMessage binds the rows to the list. Tapping a
 * row starts ZxzxBookingItemListActivity with the card id and that row's schedule id.
 */
package com.neusoft.healthcarebao.cloudclinic;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.zszl.dto.MachineScheduleDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注释：选择日期
 */
public class ZxzxBookingDateListActivity extends HealthcarebaoNetworkActivity {
	private ICloudClinicService service;
	private ListView zxzx_booking_date_list;
	
	/**
	 * Starts empty in onInit and is replaced by onLoadData; iniUI binds whatever it holds at that
	 * moment.
	 */
	private List<Map<String, Object>> listViewData;
	
	private String visitUid = "", orderItemName = "", orderItemId = "",cardId="";
	private String scheduleId= "";

	@Override
	protected int onGetLayout() {
		return R.layout.zxzx_booking_date_list;
	}

	@Override
	protected void onInit() {
		initActionBar();
		newUiView();
		this.service=(ICloudClinicService) app.getServiceFactory().CreateCloudClinicService();
		// 列表数据默认为空
		listViewData = new ArrayList<Map<String, Object>>();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// Depends on orderItemName, which newUiView read from the intent during onInit.
		listViewData = changeData(service.queryMachineSchedule(orderItemName, app.getToken()).getReturnValue());
	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUI();
		
	}
	
	/**
	 * 将排班列表转换为列表数据
	 * @param regLists 排班列表
	 * @return 列表数据
	 */
	private List<Map<String, Object>> changeData(
			List<MachineScheduleDto> regLists) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Null or empty input gives an empty list rather than an error.
		if (regLists != null && regLists.size() != 0) {
			for (MachineScheduleDto scheduleDto : regLists) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Date", scheduleDto.getDateText());
				map.put("Week", scheduleDto.getWeekText());
				map.put("Noon", scheduleDto.getNoonCodeText());
				map.put("id", scheduleDto.getId());
				// The id is kept in a field as well as in the row map; item clicks forward the row's.
				scheduleId = scheduleDto.getId();
				
				map.put("Noon", scheduleDto.getNoonCodeText());
				// Not bound to a view, but keeps the whole schedule with its row.
				map.put("Dto", scheduleDto);
				list.add(map);
			}
		}
		return list;
	}
	
	//UI
	private void newUiView(){
		// getStringExtra returns null for a missing extra, which then replaces the "" default.
		cardId = this.getIntent().getStringExtra("cardId");
		visitUid = this.getIntent().getStringExtra("visitUid");
		orderItemName = this.getIntent().getStringExtra("orderItemName");
		orderItemId = this.getIntent().getStringExtra("orderItemId");
		zxzx_booking_date_list = (ListView) findViewById(R.id.zxzx_booking_date_list);
		zxzx_booking_date_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ZxzxBookingDateListActivity.this,ZxzxBookingItemListActivity.class);
				intent.putExtra("cardId", cardId);
				// Only cardId and the clicked row's scheduleId are passed on.
				intent.putExtra("scheduleId", (String) ((Map<String, Object>) parent.getItemAtPosition(position)).get("id"));
				ZxzxBookingDateListActivity.this.startActivity(intent);
			}
		});
		
	}
	
	private void iniUI() {

		// Keys and view ids pair by index: Date goes to the date view, Week to the week view and
		// Noon to yyxm_time.
		SimpleAdapter adapter = new SimpleAdapter(
				this,
				listViewData,
				R.layout.zxzx_booking_date_list_item,
				new String[] { "Date", "Week",
						"Noon" },
				new int[] {
				R.id.tv_zxzx_yyxm_date,
				R.id.tv_zxzx_yyxm_week,R.id.yyxm_time });
		zxzx_booking_date_list.setAdapter(adapter);
	}

	/**
	 * 注释：初始化titlebar
	 */
	private void initActionBar() {
		ActionBar ab = (ActionBar) findViewById(R.id.ab_title);
		ab.setTitle("选择日期");
		ab.setShowHome(true);
		ab.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				// Back only closes this screen.
				ZxzxBookingDateListActivity.this.finish();
			}
		});
	}
}
