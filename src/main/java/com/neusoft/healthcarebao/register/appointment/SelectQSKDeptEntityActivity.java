/*
 * Lets the user start an expert appointment either by department or by disease, each in its own
 * tab, or search for a doctor by name. onInit takes the family member passed in, then builds the
 * tabs, service and action bar. onLoadData asks the appointment service for departments with the
 * app token and turns them into rows, posting the service's result code. onHandleMessage attaches
 * both list adapters only when that code is 0. A row click clears the static RegisterSelectedDto,
 * fills in the choice and opens the next screen, forwarding the family member in the Intent.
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
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.RegTypeDto;
import com.neusoft.healthcarebao.zszl.dto.RegisiterQSKWayDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectQSKDeptEntityActivity extends
		HealthcarebaoNetworkActivity {

	private IAppointmentRegistService deptService;
	private List<Map<String, Object>> listViewDataDept;
	private List<Map<String, Object>> listViewDataEntity;
	private ListView bigDepartmentListView,bigEntiryListView;
	private EditText search_doc_name;
	/**
	 * The family member arrives under "FamilyMemberDto" and is only forwarded unchanged to
	 * whichever screen a row click opens.
	 */
	private FamilyMemberDto history;

	// 视图赋值

	private void newUiView() {
		TabHost tabHost=(TabHost) findViewById(R.id.tabhost);
		// A TabHost obtained with findViewById must be set up before tabs are added, or addTab
		// throws.
		tabHost.setup();
		this.search_doc_name=(EditText) this.findViewById(R.id.search_doc_name);
		this.search_doc_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// The text is read and the field cleared on every editor action, before the action
				// type is checked, so a non-search action also empties the field.
				String doc_name=search_doc_name.getText().toString().trim();
				search_doc_name.setText("");
				if(arg1==EditorInfo.IME_ACTION_SEARCH){
					if(!doc_name.equals("")){
						Intent intent = new Intent(SelectQSKDeptEntityActivity.this, SerachDocActivity.class);
						intent.putExtra("doc_name", doc_name);
						startActivity(intent);
					}
				}
				// Returning false leaves the event unconsumed, so the default editor action
				// handling still runs.
				return false;
			}
		});
		
		TabHost.TabSpec tabSpec;
		// Each tab inflates its own indicator view, because one View cannot be attached to two tab
		// indicators.
		View view = LayoutInflater.from(this).inflate(R.layout.register_tab_indicator, null);
		TextView tv_tab=(TextView) view.findViewById(R.id.tv_tab);
		tv_tab.setText("按科室");
		tabSpec = tabHost.newTabSpec("tab1").setIndicator(view).setContent(R.id.tab_dept);
		tabHost.addTab(tabSpec);
		
		view = LayoutInflater.from(this).inflate(R.layout.register_tab_indicator, null);
		tv_tab=(TextView) view.findViewById(R.id.tv_tab);
		tv_tab.setText("按病种");
		tabSpec = tabHost.newTabSpec("tab2").setIndicator(view).setContent(R.id.tab_entity);
		tabHost.addTab(tabSpec);
		tabHost.setCurrentTab(0);
		
		this.bigDepartmentListView = (ListView) this
				.findViewById(R.id.lv_listView_dept);
		this.bigEntiryListView = (ListView) this.findViewById(R.id.lv_listView_entity);
	}

	private void newField() {
		this.deptService = this.app.getServiceFactory()
				.CreateAppointmentRegistService();
		this.listViewDataDept = new ArrayList<Map<String, Object>>();
		this.listViewDataEntity = new ArrayList<Map<String, Object>>();
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.RegisterLocalSelectBigDepartmentActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				SelectQSKDeptEntityActivity.this.finish();
			}
		});
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_qsk_select_dept_entity;
	}

	@Override
	protected void onInit() {
		this.history = (FamilyMemberDto) this.getIntent().getSerializableExtra(
				"FamilyMemberDto");
		this.newUiView();
		this.newField();
		this.initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<RegisiterQSKWayDto> result = this.deptService
				.getQSKDepartment(this.app.getToken());

		Message msg = new Message();
		// The service's return code doubles as the message code. Any non-zero rn reaches
		// onHandleMessage with the getRd text in obj, and no lists are built.
		msg.what = result.getRn();
		if (result.getRn() == 0) {
			this.configUiData(result.getReturnValue());
		} else {
			msg.obj = result.getRd();
		}
		this.setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == 0) {
			this.iniUi();
		}
	}

	private void iniUi() {

		// Only the "DeptName" key is bound to the title; the id and the empty "EntityName" stay in
		// the row map for the click handler.
		SimpleAdapter deptListAd = new SimpleAdapter(this,
				this.listViewDataDept,
				R.layout.register_common_list_item_title_with_arrow,
				new String[] { "DeptName" }, new int[] { R.id.tv_title });
		this.bigDepartmentListView.setAdapter(deptListAd);
		this.bigDepartmentListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						SelectQSKDeptEntityActivity.this.listViewItemClick((ListView) arg0, arg2);
					}
				});
		this.setEmptyview(this.bigDepartmentListView);
		
		SimpleAdapter entityListAd = new SimpleAdapter(this,
				this.listViewDataEntity,
				R.layout.list_item_register_entity,
				new String[] { "EntityName" }, new int[] { R.id.tv_title });
		this.bigEntiryListView.setAdapter(entityListAd);
		
		this.setEmptyview(this.bigEntiryListView);
		this.bigEntiryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						listViewEntityItemClick((ListView) arg0, arg2);
					}
				});

	}
     
	protected void listViewItemClick(ListView listView, int position) {
		@SuppressWarnings("unchecked")
		Map<String, Object> item = (Map<String, Object>) listView.getAdapter()
				.getItem(position);
		// 科室代码
		String deptId = item.get("DeptId").toString();
		// 科室名
		String deptName;
		if( item.get("DeptName") == null) {
			deptName = "";
		} else {
			deptName = item.get("DeptName").toString();
		}

		// 疾病名
		String entityName;
		if( item.get("EntityName") == null) {
			entityName = "";
		} else {
			entityName = item.get("EntityName").toString();
		}
		// RegisterSelectedDto holds static, process-wide state. It is cleared first to drop any
		// earlier choice, then refilled with the entity name, department and registration type
		// before the next activity starts.
		RegisterSelectedDto.Clear();
		RegisterSelectedDto.setEntityName(entityName);
		DeptDto department = new DeptDto();
		department.setName(deptName);
		department.setId(deptId);
		RegisterSelectedDto.setDeptDto(department);
		Intent intent = new Intent(this,
				SelectQSKExpertInDeptActivity.class);
		intent.putExtra("FamilyMemberDto", this.history);
		RegTypeDto regTypeDto=new RegTypeDto();
		// The registration type is fixed to id "1" with the expert-number label, so every
		// department pick here books an expert number.
		regTypeDto.setId("1");
		regTypeDto.setName("专家号");
		RegisterSelectedDto.setRegTypeDto(regTypeDto);
		startActivity(intent);

	}
	protected void listViewEntityItemClick(ListView listView, int position) {
		@SuppressWarnings("unchecked")
		Map<String, Object> item = (Map<String, Object>) listView.getAdapter()
				.getItem(position);
		// 疾病名
		String entityName;
		if( item.get("EntityName") == null) {
			entityName = "";
		} else {
			entityName = item.get("EntityName").toString();
		}
		// Only the entity name is stored after the clear; unlike listViewItemClick, this path sets
		// no department or registration type.
		RegisterSelectedDto.Clear();
		Intent intent = new Intent(this,
				SelectExpertByEntityActivity.class);
		intent.putExtra("FamilyMemberDto", this.history);
		RegisterSelectedDto.setEntityName(entityName);
		startActivity(intent);

	}

	private void configUiData(RegisiterQSKWayDto value) {
		// Only the department rows are produced from the result; the entity list keeps the empty
		// list created in newField.
		this.listViewDataDept = this.changeDataDept(value.getDept());
	}

	private List<Map<String, Object>> changeDataDept(List<DeptDto> regLists) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A null department list yields an empty row list rather than an exception, so the
		// department tab simply gets no rows.
		if (regLists != null) {
			for (DeptDto value : regLists) {
				Map<String, Object> map = new HashMap<String, Object>();
				// 疾病名
				map.put("EntityName", "");
				map.put("DeptId", value.getId());
				map.put("DeptName", value.getName());
				list.add(map);
			}
		}
		return list;
	}
	/**
	 * Mirrors changeDataDept for disease rows and carries only "EntityName", the one key
	 * listViewEntityItemClick reads; null input gives an empty list.
	 */
	private List<Map<String, Object>> changeDataEntity(List<EntityDto> regLists) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (regLists != null) {
			for (EntityDto value : regLists) {
				Map<String, Object> map = new HashMap<String, Object>();
				// 疾病名
				map.put("EntityName", value.getEntityName());
				list.add(map);
			}
		}
		return list;
	}
}
