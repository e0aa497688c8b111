/*
 * Builds the entry screen for booking, with two tabs, one listing departments and one listing
 * disease categories, plus a doctor-name search box. onLoadData makes a single getDepartment call
 * whose response holds both lists, converts them into row maps on success, and posts a message
 * whose what field is the result code. onHandleMessage binds both lists only when that code is 0.
 * A department click resets RegisterSelectedDto and stores a new DeptDto before opening
 * SelectRegLevelActivity. A disease click resets it and stores only the entity name before opening
 * SelectExpertByEntityActivity, which queries doctors by that name.
 */
package com.neusoft.healthcarebao.register.appointment;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.zszl.dto.DeptDto;
import com.neusoft.healthcarebao.zszl.dto.EntityDto;
import com.neusoft.healthcarebao.zszl.dto.RegisiterWayDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询科室 疾病列表
 *
 */
public class SelectDeptEntityActivity extends HealthcarebaoNetworkActivity {
	private ListView bigDepartmentListView;
	private ListView bigEntiryListView;
	private EditText search_doc_name;
	/**
	 * Department rows keyed "DeptId", "DeptName" and an empty "EntityName".
	 */
	private List<Map<String, Object>> listViewDataDept;
	/**
	 * Disease rows keyed only by "EntityName".
	 */
	private List<Map<String, Object>> listViewDataEntity;
	private IAppointmentRegistService deptService;// 医生或者科室服务

	/**
	 * 实例化控件
	 */
	private void newUiView() {
		TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		search_doc_name = (EditText) findViewById(R.id.search_doc_name);
		// The box is read and cleared on every editor action; only IME_ACTION_SEARCH with
		// non-empty trimmed text opens SerachDocActivity with the name as the "doc_name" extra.
		// Returning false leaves the key event to the default handling.
		search_doc_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
						String doc_name = search_doc_name.getText().toString().trim();
						search_doc_name.setText("");
						if (actionId == EditorInfo.IME_ACTION_SEARCH && !doc_name.equals("")) {
							Intent intent = new Intent(SelectDeptEntityActivity.this, SerachDocActivity.class);
							intent.putExtra("doc_name", doc_name);
							startActivity(intent);
						}
						return false;
					}
				});
		// Each tab needs its own indicator view, so the layout is inflated again for the second
		// tab rather than reused.
		View v = LayoutInflater.from(SelectDeptEntityActivity.this).inflate(
				R.layout.register_tab_indicator, null);
		TextView tab = (TextView) v.findViewById(R.id.tv_tab);
		tab.setText("按科室");
		TabHost.TabSpec page1 = tabHost.newTabSpec("tab1").setIndicator(v)
				.setContent(R.id.tab_dept);
		tabHost.addTab(page1);
		v = LayoutInflater.from(SelectDeptEntityActivity.this).inflate(
				R.layout.register_tab_indicator, null);
		tab = (TextView) v.findViewById(R.id.tv_tab);
		tab.setText("按病种");
		TabHost.TabSpec page2 = tabHost.newTabSpec("tab2").setIndicator(v)
				.setContent(R.id.tab_entity);
		tabHost.addTab(page2);
		// The department tab is shown first.
		tabHost.setCurrentTab(0);
		bigDepartmentListView = (ListView) findViewById(R.id.lv_listView_dept);
		bigEntiryListView = (ListView) findViewById(R.id.lv_listView_entity);
	}

	/**
	 * 实例化属性
	 */
	private void newField(){
		deptService = app.getServiceFactory().CreateAppointmentRegistService();
		listViewDataDept = new ArrayList<Map<String,Object>>();
		listViewDataEntity = new ArrayList<Map<String,Object>>();
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.RegisterLocalSelectBigDepartmentActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				SelectDeptEntityActivity.this.finish();
			}
		});
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_select_dept_entity;
	}

	@Override
	protected void onInit() {
		newUiView();
		newField();
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<RegisiterWayDto> dto;
		// One call returns both the department list and the disease list as a RegisiterWayDto.
		dto = deptService.getDepartment("0");

		Message msg = new Message();
		// The result code travels in what; on a non-zero code, obj carries getRd() instead and the
		// row lists stay as created in newField.
		msg.what = dto.getRn();
		if (dto.getRn() == 0) {
			configUiData(dto.getReturnValue());
		} else {
			msg.obj = dto.getRd();
		}

		this.setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// On a non-zero code neither list is bound, so both tabs stay blank.
		if (msg.what == 0) {
			iniUi();
		}
	}

	/**
	 * 初始化ListView
	 */
	private void iniUi() {
		SimpleAdapter adapter = new SimpleAdapter(
				this,
				listViewDataDept,
				R.layout.register_common_list_item_title_with_arrow,
				new String[] { "DeptName" },
				new int[] {R.id.tv_title });
		
		bigDepartmentListView.setAdapter(adapter);
		bigDepartmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				listViewItemClick((ListView) parent, position);
			}
		});
		// Empty view is set after the adapter for each list.
		setEmptyview(bigDepartmentListView);
		
		SimpleAdapter adapter2 = new SimpleAdapter(
				this,
				listViewDataEntity,
				R.layout.list_item_register_entity,
				new String[] { "EntityName" },
				new int[] {R.id.tv_title });
		
		bigEntiryListView.setAdapter(adapter2);
		setEmptyview(bigEntiryListView);
		
		bigEntiryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				listViewEntityItemClick((ListView) parent, position);
			}
		});
	}

	/**
	 * ListView点击事件
	 * 
	 * @param listView
	 * @param position
	 */
	protected void listViewItemClick(ListView listView, int position) {
		@SuppressWarnings("unchecked")
		Map<String, Object> ad = (Map<String, Object>) listView.getAdapter().getItem(position);
		// DeptId is read without a null fallback, unlike the two name fields, which fall back to
		// an empty string.
		String DeptId = ad.get("DeptId").toString();
		String DeptName = ad.get("DeptName") == null ? "" : ad.get("DeptName").toString();
		// For department rows this is always the empty string stored by changeDataDept.
		String EntityName = ad.get("EntityName") == null ? "" : ad.get("EntityName").toString();
		
		// Clear() runs before the new values are stored, so the reset cannot wipe the department
		// or entity name set just after it.
		RegisterSelectedDto.Clear();
		Intent intent = new Intent(SelectDeptEntityActivity.this, SelectRegLevelActivity.class);
		RegisterSelectedDto.setEntityName(EntityName);
		DeptDto dto = new DeptDto();
		dto.setName(DeptName);
		dto.setId(DeptId);
		RegisterSelectedDto.setDeptDto(dto);
		startActivity(intent);
	}

	/**
	 * ListView点击事件
	 * 根据病种进行挂号
	 * 
	 * @param listView
	 * @param position
	 */
	protected void listViewEntityItemClick(ListView listView, int position) {
		@SuppressWarnings("unchecked")
		Map<String, Object> ad = (Map<String, Object>) listView.getAdapter().getItem(position);
		String EntityName = ad.get("EntityName") == null ? "" : ad.get("EntityName").toString();
		
		RegisterSelectedDto.Clear();
		Intent intent = new Intent(SelectDeptEntityActivity.this, SelectExpertByEntityActivity.class);
		// Only the entity name is set on this path; the department is filled in later from the
		// chosen doctor.
		RegisterSelectedDto.setEntityName(EntityName);
		startActivity(intent);
	}
	
	/**
	 * 将后台数据 赋给UI显示列表对象
	 * 
	 * @param dto
	 */
	private void configUiData(RegisiterWayDto dto) {
		// Both lists are replaced together, from the same response.
		listViewDataDept = changeDataDept(dto.getDept());
		listViewDataEntity = changeDataEntity(dto.getEntity());
	}

	/**
	 * 转化数据
	 * 
	 * @param regLists
	 * @return
	 */
	private List<Map<String, Object>> changeDataDept(List<DeptDto> regLists) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A null list yields an empty list; an empty list yields the same through the loop.
		if (regLists == null) {
			return list;
		}
		for (DeptDto dto : regLists) {
			Map<String, Object> map = new HashMap<String, Object>();
			// An empty EntityName is stored so the shared click handler always finds a key.
			map.put("EntityName", "");
			map.put("DeptId", dto.getId());
			map.put("DeptName", dto.getName());
			list.add(map);
		}
		return list;
	}
	
	/**
	 * 转化数据
	 * 
	 * @param regLists
	 * @return
	 */
	private List<Map<String, Object>> changeDataEntity(List<EntityDto> regLists) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (regLists == null) {
			return list;
		}
		for (EntityDto dto : regLists) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("EntityName", dto.getEntityName());
			list.add(map);
		}
		return list;
	}

}
