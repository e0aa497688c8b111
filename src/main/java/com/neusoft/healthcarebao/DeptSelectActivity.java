/*
 * Shows the departments of a hospital that the user picks from a spinner. onLoadData fetches the
 * hospital list and the departments of the first hospital, then posts message 0. onHandleMessage
 * answers it by building the hospital name array, selecting the first hospital, setting up the
 * list, and wiring the spinner listener through initAction. Choosing a hospital calls refresh,
 * which finds the matching record by name, empties both lists and calls save(). onSave then
 * fetches that hospital's departments and posts message 1, whose handler appends the rows and
 * notifies the adapter. The search action hands the current hospital id to DeptSearchActivity, and
 * tapping a row opens DeptActivity.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.HospitalInfoDto;
import com.neusoft.healthcarebao.dto.ViewDeptInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDeptService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeptSelectActivity extends HealthcarebaoNetworkActivity {
	
	/**
	 * Departments of the current hospital; each load replaces the reference.
	 */
	private List<ViewDeptInfoDto> listData = new ArrayList<ViewDeptInfoDto>();
	
	private ListView lv;
	
	/**
	 * Backing rows of mSimpleAdapter; it is cleared and refilled in place so the adapter keeps
	 * seeing the same list.
	 */
	private ArrayList<HashMap<String, String>> list;
	
	private SimpleAdapter mSimpleAdapter;
	
	private View moreShow;
	
	private Spinner mSpinnerType;		//医院选择
	
	private List<HospitalInfoDto> hospitalList;		//医院列表
	
	/**
	 * Built only when there are two or more hospitals; index i holds the name of hospitalList
	 * element i.
	 */
	private String[] mHospitalName;		//所有医院名称
	
	private ArrayAdapter<String> aradapter1;//Spinner中需要用到
	
	/**
	 * Set from the first hospital on load and by refresh on spinner selection; onSave and the
	 * search action read its id. It is null when no hospitals were returned.
	 */
	private HospitalInfoDto mHospitalDto = null;		//当前选择医院
	
	private Button mBtnMore;
	
	private ProgressBar mPgBar;
	
	/**
	 * Index in listData where initViewData starts copying rows; it is initialised to 0.
	 */
	private int mCurrentNum = 0;	//当前填充位置

	
	private void initActionBar(){

		ActionBar actionBar = (ActionBar)findViewById(R.id.ab_title);
		
		actionBar.setTitle("科室介绍");
		actionBar.setHomeAction(new ActionBar.BackAction(){

			@Override
			public void performAction(View view) {
				finish();
			}
			
		});
		
		actionBar.addAction(new ActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				//跳转
				Intent intent = new Intent(DeptSelectActivity.this, DeptSearchActivity.class);
				//创建Bundle
				Bundle bundle = new Bundle();
				// With no hospital selected the tap does nothing, and the Intent built above is
				// dropped.
				if(mHospitalDto == null) return;
				bundle.putString("hospitalId", mHospitalDto.getHisHospitalId());
				//在intent上设置bundle
				intent.putExtras(bundle);
				DeptSelectActivity.this.startActivity(intent);
			}
			
			@Override
			public String getText() {
				return getResources().getString(R.string.button_text_search);
			}
			
			@Override
			public int getDrawable() {
				return R.drawable.ic_action_search;
			}
		});
	}
	
	private void InitListView(){
		lv = (ListView)findViewById(R.id.deptselect_lv1);
		
		list = new ArrayList<HashMap<String, String>>();
		//spinner 初始化
		if(hospitalList != null && hospitalList.size() > 1){			
			aradapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,mHospitalName);		
			aradapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerType.setAdapter(aradapter1);
			mSpinnerType.setVisibility(Spinner.VISIBLE);
		}
		else{
			mSpinnerType.setVisibility(Spinner.GONE);
		}
		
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
		
	}
	
	private void initAction(){
		//医院选择列表
		mSpinnerType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// For an ArrayAdapter the row id equals the position, so this returns the chosen
				// hospital's name.
				String _value = (String) mSpinnerType.getAdapter().getItem((int)id);
				refresh(_value);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});
	}
	
	/**
	 * 刷新数据
	 * @param hospitalname
	 */
	private void refresh(String hospitalname){
		//查询选中医院
		for(HospitalInfoDto hos : hospitalList){
			// Matching is by name, so the first hospital with that name wins; if none match,
			// mHospitalDto keeps its previous value.
			if(hos.getHospitalName().equals(hospitalname)){
				mHospitalDto = hos;
				break;
			}
		}
		//以下代码为清空数据
		if(listData != null && listData.size() > 0){
			listData.removeAll(listData);
		}
		if(list != null && list.size() > 0){
			list.removeAll(list);
		}
		save();
		// Shows the emptied list at once; rows come back when onSave's message 1 is handled.
		mSimpleAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Same row building as the search screen but without a label prefix; an empty result gives one
	 * "暂无信息" row without a "deptCode", which showDept skips.
	 */
	private void initViewData(){
		if(listData != null && listData.size() > 0){
			for(int i = this.mCurrentNum; i < listData.size() ; i++){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("deptCode", listData.get(i).getDeptCode());
				String deptName = listData.get(i).getDeptName();
				if(deptName != null && deptName.length() > 0){
					map.put("ItemTitle", deptName);
				}
				else{
					map.put("ItemTitle", "未知");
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
	
	/**
	 * 跳转到科室详细页面
	 */
	private void showDept(int i){
		String code = list.get(i).get("deptCode");
		//如果为空，说明没数据，直接返回
		if(code == null || code.length() <= 0) return;
		//跳转
		Intent intent = new Intent(DeptSelectActivity.this, DeptActivity.class);
		//创建Bundle
		Bundle bundle = new Bundle();
		bundle.putString("deptCode", code);
		bundle.putString("deptName", list.get(i).get("ItemTitle"));
		//在intent上设置bundle
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	@Override
	protected void onSave() throws NetworkException {
		IDeptService svc = this.app.getServiceFactory().CreateDeptService();
		// Needs mHospitalDto set; this runs only through refresh, which the spinner triggers after
		// onHandleMessage has picked a hospital.
		listData = svc.getAllDepts(mHospitalDto.getHisHospitalId());
		this.setMessage(1);
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_dept_select;
	}

	@Override
	protected void onInit() {
		mSpinnerType = (Spinner)findViewById(R.id.deptselect_spinner);
		mSpinnerType.setVisibility(Spinner.GONE);
		initActionBar();
		
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// If the hospital list is null or empty, listData stays the initial empty list and the
		// screen shows the placeholder row.
		hospitalList = this.app.getServiceFactory().CreateHospitalService().getHospitals();
		IDeptService svc = this.app.getServiceFactory().CreateDeptService();
		if(hospitalList != null && hospitalList.size() > 0){
			listData = svc.getAllDepts(hospitalList.get(0).getHisHospitalId());
		}
		this.setMessage(0);
		
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if(msg.what == 0){
			// Two or more hospitals: names are collected for the spinner and the first one is
			// preselected; with one hospital it is used directly; with none, mHospitalDto is
			// cleared.
			if(hospitalList != null && hospitalList.size() > 1){
				//加载医院下拉菜单
				mHospitalName = new String[hospitalList.size()];
				for(int i = 0 ; i < hospitalList.size(); i++){
					mHospitalName[i] = hospitalList.get(i).getHospitalName();
				}
				mHospitalDto = hospitalList.get(0);
				
			}else if(hospitalList != null && hospitalList.size() > 0){
				//可能就一个医院
				mHospitalDto = hospitalList.get(0);
				//隐藏下拉列表
				mSpinnerType.setVisibility(Spinner.GONE);
			}
			else{

				mHospitalDto = null;
				//隐藏下拉列表
				mSpinnerType.setVisibility(Spinner.GONE);
			}
			// InitListView must come before initAction, since refresh, reached from the spinner
			// listener, calls notifyDataSetChanged on the adapter created here.
			InitListView();
			initAction();
		}
		else{
			initViewData();
			// initViewData appends to the cleared list, and the notify call redraws it.
			mSimpleAdapter.notifyDataSetChanged();
		}		
	}

}
