/*
 * Lists a family member's examination and lab reports and opens the finished ones. onInit reads
 * the member's card id from the intent and gets the report service. onLoadData fetches the reports
 * for that id and turns them into row maps sorted newest first, and onHandleMessage then builds
 * the list from those maps. iniUi reads listViewData, so it relies on onLoadData having filled it
 * first. Tapping a row whose state is completed opens ReportContentActivity with the report name
 * and detail URL.
 */
package com.neusoft.healthcarebao.PacsLisReport;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IPacsLisReportService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.PacsLisReportDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportListActivity extends HealthcarebaoNetworkActivity {

	private IPacsLisReportService service;
	private PullRefreshListView pullListView;
	/**
	 * One map per report, keyed by the names changeData writes; the adapter binds five of those
	 * keys and item clicks read "Dto".
	 */
	private List<Map<String, Object>> listViewData;
	private ActionBar actionBar;
	private FamilyMemberDto familyMemberDto;
	/**
	 * Stays null when the intent carries no FamilyMemberDto, and is then passed as-is to
	 * queryCheckList.
	 */
	private String cardNoId;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_register_common_pull_list_view;
	}

	@Override
	protected void onInit() {
		initActionBar();
		if (getIntent().getSerializableExtra("FamilyMemberDto") != null) {
			familyMemberDto = (FamilyMemberDto) getIntent()
					.getSerializableExtra("FamilyMemberDto");
			cardNoId = familyMemberDto.getCardNoId();
		}

		service = app.getServiceFactory().CreatePacsLisReportService();

		pullListView = (PullRefreshListView) findViewById(R.id.plv_list_view);
		listViewData = new ArrayList<Map<String, Object>>();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<PacsLisReportDto>> list = service
				.queryCheckList(cardNoId);
		// Replaces the empty list made in onInit; a null or empty return value yields an empty
		// list, never null.
		listViewData = changeData(list.getReturnValue());
	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
	}

	private void iniUi() {
		// The hint (only reports that already have results can be viewed) is shown on every call,
		// including after a refresh.
		ToastUtil
				.makeText(
						ReportListActivity.this,
						"仅能查看到已出结果的报告，未出结果的报告请稍后再查看。")
				.show();

		// With at least one row, the home button becomes a refresh action that replaces the back
		// action set in initActionBar; with no rows it keeps closing the screen.
		if (listViewData != null && listViewData.size() > 0 && actionBar != null) {
			actionBar.setHomeAction(new ActionBar.IntentAction(ReportListActivity.this,
					null, R.drawable.refresh) {
				@Override
				public void performAction(View view) {
					refreshData();
				}
			});
		}

		// The from and to arrays pair by position: "year" fills tv_pacs_lis_year, and so on
		// through "State", which fills tv_pacs_lis_state.
		SimpleAdapter listAdapter = new SimpleAdapter(
				ReportListActivity.this,
				listViewData,
				R.layout.list_item_pacslisreport,
				new String[] { "year", "monthDay", "CheckName", "deptName",
						"State", },
				new int[] { R.id.tv_pacs_lis_year, R.id.tv_pacs_lis_month,
						R.id.tv_pacs_lis_item,
						R.id.tv_pacs_lis_department,
						R.id.tv_pacs_lis_state, });

		pullListView.setAdapter(listAdapter);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				listViewItemClick(arg0, arg2);
			}
		});

		setEmptyview(pullListView);
	}

	private void listViewItemClick(AdapterView<?> listView, int arg2) {
		// Reads the row through the clicked view's adapter and takes the report object stored
		// under "Dto", rather than indexing listViewData.
		PacsLisReportDto dto = (PacsLisReportDto) ((Map<String, Object>) listView
				.getAdapter().getItem(arg2)).get("Dto");
		// Only the completed state opens the detail page; taps on rows in any other state do
		// nothing.
		if (dto.getState().equals("已完成")) {
			Intent intent = new Intent(ReportListActivity.this,
					ReportContentActivity.class);
			intent.putExtra("CheckName", dto.getCheckName());
			intent.putExtra("Url", dto.getReportDetailUrl());
			startActivity(intent);
		}

	}

	private List<Map<String, Object>> changeData(
			List<PacsLisReportDto> regLists) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<String> dayHint = new ArrayList<String>();
		if (regLists == null || regLists.size() == 0) {
			return list;
		}

		for (PacsLisReportDto dto : regLists) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("CheckName", dto.getCheckName());
			map.put("year", dto.getCheckDateYearText());
			map.put("monthDay", dto.getCheckDateMonthDayText());
			map.put("Type", dto.getCheckType());
			map.put("State", dto.getState());
			map.put("deptName", dto.getDeptName());
			map.put("ReportDetailUrl", dto.getReportDetailUrl());
			map.put("CheckId", dto.getCheckId());
			map.put("Date", dto.getCheckDate());
			map.put("DateTime", dto.getCheckDateText());
			map.put("Dto", dto);
			list.add(map);
		}
		
		// Compares the DateTime texts as strings, so the order follows characters, not time: "10"
		// sorts before "9" because '1' comes before '9'.
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> object1,
					Map<String, Object> object2) {
				return ((String) object1.get("DateTime"))
						.compareTo((String) object2.get("DateTime"));
			}
		});

		// Turns the ascending sort into descending order, so texts "a", "c", "b" end up as "c",
		// "b", "a".
		Collections.reverse(list);
		
		return list;

	}
	
	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.ReportListActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

}
