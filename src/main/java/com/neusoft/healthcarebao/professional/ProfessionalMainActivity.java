/*
 * Lists hospital departments for expert recommendation and lets the user open one department's
 * doctors or search doctors by name. onLoadData fetches the departments and converts them into row
 * maps stored in listViewData. onHandleMessage then calls iniUi, which binds those rows to the
 * list and wires the search box and item clicks. Each row keeps its DTO under the key Dto, so a
 * click can pass the department on to SelectDoctorActivity.
 */
package com.neusoft.healthcarebao.professional;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.DeptInfoIntroduceDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IHospitalManagerService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfessionalMainActivity extends HealthcarebaoNetworkActivity {
	private ListView bigDepartmentListView;
	private List<Map<String, Object>> listViewData;
	private IHospitalManagerService service;
	private String parentCode = "";// 父代码。如果为空，则查询大科，不为空就查询子科室
	private String famousExpert = "";

	private EditText tvSearch;

	private void newUiView() {
		bigDepartmentListView = (ListView) findViewById(R.id.lv_listView);
		tvSearch = (EditText) findViewById(R.id.search_professional_name);
	}

	/**
	 * 数据层
	 */
	private void newField() {
		service = app.getServiceFactory().CreateHospitalManagerService();
		listViewData = new ArrayList<Map<String, Object>>();
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("专家推荐");
		actionBar.setShowHome(true);
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_professional_main;
	}

	@Override
	protected void onInit() {
		famousExpert = getIntent().getStringExtra("famousExpert");
		newUiView();
		newField();
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<DeptInfoIntroduceDto>> result = service
				.GetDepartments(parentCode);
		configUiData(result.getReturnValue());
	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
	}

	/**
	 * The adapter wraps whatever listViewData holds at call time, so configUiData must have run
	 * first. configUiData replaces the list reference rather than filling it, so an adapter built
	 * earlier would not see the new rows.
	 */
	private void iniUi() {
		// 搜索栏回车搜索
		tvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView arg0, int arg1,
					KeyEvent arg2) {
				// The box is cleared on every editor action. Only a search action with non-empty
				// trimmed text opens SearchDoctorsActivity with the term, and returning false
				// leaves the event unconsumed.
				String searchContent = tvSearch.getText().toString().trim();
				tvSearch.setText("");
				if (arg1 == EditorInfo.IME_ACTION_SEARCH
						&& !searchContent.equals("")) {
					Intent intent = new Intent(ProfessionalMainActivity.this,
							SearchDoctorsActivity.class);
					intent.putExtra("searchContent", searchContent);
					startActivity(intent);
				}
				return false;
			}
		});
		// Only the Title key is shown, in tv_title; the Dto entry rides along for the click
		// handler.
		SimpleAdapter adapter = new SimpleAdapter(this, listViewData,
				R.layout.register_common_list_item_title_with_arrow,
				new String[] { "Title" }, new int[] { R.id.tv_title });
		bigDepartmentListView.setAdapter(adapter);
		setEmptyview(bigDepartmentListView);
		bigDepartmentListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						listViewItemClick((ListView) arg0, arg2);
					}
				});
	}

	/**
	 * listView Item 点击事件
	 * 
	 * @param listView
	 * @param position
	 */
	protected void listViewItemClick(ListView listView, int position) {
		// 获取当前科室信息
		DeptInfoIntroduceDto selectedDept = (DeptInfoIntroduceDto) ((Map<String, Object>) listView
				.getAdapter().getItem(position)).get("Dto");
		Intent intent = new Intent(this, SelectDoctorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectedDept", selectedDept);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void configUiData(List<DeptInfoIntroduceDto> viewDeptInfoDtos) {
		listViewData = changeData(viewDeptInfoDtos);
	}

	private List<Map<String, Object>> changeData(
			List<DeptInfoIntroduceDto> regLists) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A null list from the service yields zero rows instead of failing.
		if (regLists != null) {
			for (DeptInfoIntroduceDto dto : regLists) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Title", dto.getName());
				map.put("Dto", dto);
				list.add(map);
			}
		}
		return list;
	}
}
