/*
 * Lists the departments of the hospital whose id arrives in the "hospitalId" extra, and runs a new
 * query each time the search text changes. onLoadData fetches all departments and posts message 0,
 * and onHandleMessage answers it by building the list, adapter, row-click and text listeners. Each
 * text change empties both lists, stores the text and calls save(). onSave then runs a name query,
 * or fetches every department when the text is blank, and posts message 1, which refills the same
 * row list the adapter already holds. Tapping a row opens DeptActivity for that department.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ViewDeptInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDeptService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeptSearchActivity extends HealthcarebaoNetworkActivity{
	
	/**
	 * Department records from the latest query; each load replaces the reference instead of
	 * appending to it.
	 */
	private List<ViewDeptInfoDto> listData = new ArrayList<ViewDeptInfoDto>();
	
	private ListView lv;
	
	/**
	 * Row maps shown by mSimpleAdapter; after InitListView it must stay the same object, because
	 * refresh clears it and initViewData refills it in place for notifyDataSetChanged to pick up.
	 */
	private ArrayList<HashMap<String, String>> list;
	
	private SimpleAdapter mSimpleAdapter;
	
	private EditText etSearch;
	
	/**
	 * Search text stored by refresh and read by onSave; null or whitespace-only means fetch all
	 * departments.
	 */
	private String textBoxString;
	
	private String mHospitalId;		//医院id
	
	private void initActionBar(){
		ActionBar actionBar = (ActionBar)findViewById(R.id.ab_title);
		
		actionBar.setTitle("科室检索");
		actionBar.setHomeAction(new ActionBar.BackAction(){

			@Override
			public void performAction(View view) {
				finish();
			}
			
		});
	}
	
	/**
	 * Appends one row per department, keyed "deptCode" for navigation and "ItemTitle" for display,
	 * and shows an unknown label when the name is blank. An empty or null listData adds a single
	 * placeholder row with no "deptCode", which showDept ignores. Nothing is cleared here, so
	 * callers must empty list first.
	 */
	private void initViewData(){
		if(listData != null && listData.size() > 0){
			for(int i = 0; i < listData.size() ; i++){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("deptCode", listData.get(i).getDeptCode());
				String deptName = listData.get(i).getDeptName();
				if(deptName != null && deptName.length() > 0){
					map.put("ItemTitle", "科室名称: " + deptName);
				}
				else{
					map.put("ItemTitle", "科室名称: " +"未知");
				}
				list.add(map);
			}
		}
		else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemTitle", "暂无信息");
			list.add(map);
		}
	}

	private void InitListView(){
		lv = (ListView)findViewById(R.id.deptsearch_lv1);
		
		// The list must exist before initViewData adds rows and before the adapter is bound to it.
		list = new ArrayList<HashMap<String, String>>();
		
		initViewData();
		
		mSimpleAdapter = new SimpleAdapter(this,list,R.layout.dept_item,
				new String[] {"ItemTitle"},
				new int[] {R.id.deptItem_tvTitle});
		
		lv.setAdapter(mSimpleAdapter);//为ListView绑定适配器
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				showDept(position);
			}
			
		});
		//文本更改监听
		etSearch.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke, so typing "abc" starts three separate queries in turn.
				String _value = s.toString();
				refresh(_value);
			}
			
		});
	}
	
	/**
	 * 文本框改变刷新查询
	 * @param value
	 */
	private void refresh(String value){
		//先清空数据
		if(list != null && list.size() > 0)
			list.removeAll(list);
		// list is emptied because initViewData only appends; without this, results would pile up
		// across keystrokes.
		if(listData != null && listData.size() > 0){
			listData.removeAll(listData);
		}
		textBoxString = value;
		save();
		
	}
	
	/**
	 * 跳转到科室详细页面
	 */
	private void showDept(int i){
		// The click position indexes list directly, since list is the adapter's backing data.
		String code = list.get(i).get("deptCode");
		//如果为空，说明没数据，直接返回
		if(code == null || code.length() <= 0) return;
		//跳转
		Intent intent = new Intent(DeptSearchActivity.this, DeptActivity.class);
		//创建Bundle
		Bundle bundle = new Bundle();
		bundle.putString("deptCode", code);
		// The passed name is the displayed title, which includes the label prefix, not the bare
		// department name.
		bundle.putString("deptName", list.get(i).get("ItemTitle"));
		//在intent上设置bundle
		intent.putExtras(bundle);
		this.startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_dept_search, menu);
		return true;
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_dept_search;
	}

	@Override
	protected void onInit() {
		etSearch = (EditText)findViewById(R.id.deptsearch_et1);
		//上个页面传来的医院id
		mHospitalId = getIntent().getStringExtra("hospitalId");
		initActionBar();
	}

	@Override
	protected void onSave() throws NetworkException {
		IDeptService svc = this.app.getServiceFactory().CreateDeptService();
		// Text such as "  " trims to length 0 and falls back to the full department list.
		if(textBoxString == null || textBoxString.trim().length() == 0){
			listData = svc.getAllDepts(mHospitalId);
		}
		else{
			listData = svc.getDeptsByName(mHospitalId, textBoxString);
		}
		this.setMessage(1);
		
	}

	@Override
	protected void onLoadData() throws NetworkException {
		IDeptService svc = this.app.getServiceFactory().CreateDeptService();
		listData = svc.getAllDepts(mHospitalId);
		this.setMessage(0);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Message 0 comes only from onLoadData and builds the view once; message 1 from onSave
		// only refills rows.
		if(msg.what == 0){
			InitListView();
		}
		else{
			initViewData();
			if(list.size() < 1){
				lv.setVisibility(ListView.GONE);
			}
			else{
				lv.setVisibility(ListView.VISIBLE);
				mSimpleAdapter.notifyDataSetChanged();
			}
		}
	}

}
