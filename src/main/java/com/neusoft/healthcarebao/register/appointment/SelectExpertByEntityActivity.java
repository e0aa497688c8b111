/*
 * Lists the doctors for the disease category stored in RegisterSelectedDto by the disease tab of
 * SelectDeptEntityActivity. onLoadData queries doctors by that entity name and changeData maps
 * each DocDto to row keys. onHandleMessage binds the rows through ImageAdapter, including a head
 * image from "ImageUrl", and attaches the refresh and click listeners. A click stores the doctor
 * and a DeptDto built from the doctor's own department fields, then opens
 * SelectExpertDateActivity.
 */
package com.neusoft.healthcarebao.register.appointment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.zszl.dto.DeptDto;
import com.neusoft.healthcarebao.zszl.dto.DocDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Filename:     SelectExpertByEntityActivity.java
 * Description:  按病种选择专家
 *
 */
public class SelectExpertByEntityActivity extends HealthcarebaoNetworkActivity {
	private PullRefreshListView pullListView;
	/**
	 * Starts empty in newField and is replaced in onLoadData.
	 */
	private List<Map<String, Object>> listViewData;
	private IAppointmentRegistService service;
	/**
	 * 实例化控件
	 */
	private void newUiView(){
		pullListView = (PullRefreshListView) findViewById(R.id.plv_list_view);
	}
	
	/**
	 * 实例化属性
	 */
	private void newField(){
		service = app.getServiceFactory().CreateAppointmentRegistService();
		listViewData = new ArrayList<Map<String,Object>>();
	}
	
	/**
	 * 初始化ListView
	 */
	private void iniUi(){
		// Keys and view ids pair by position, so "DeptName" shows in tv_reg_amount and
		// "ScheduleHint" in tv_doc_notice.
		ImageAdapter adapter = new ImageAdapter(
				  this,
				  listViewData,
				  R.layout.list_item_regisiter_select_doctor_entity,
				  new String[]{"Name", "LevelName", "DeptName", "Specialty", "ImageUrl", "ScheduleHint"},
				  new int[]{R.id.tv_doc_name, R.id.tv_reg_level,
				 		    R.id.tv_reg_amount, R.id.tv_specialty, R.id.iv_head, R.id.tv_doc_notice});
		
		pullListView.setAdapter(adapter);
		
		// The refresh listener is attached here rather than in newUiView, so pull-to-refresh only
		// works once the first load has reached onHandleMessage.
		pullListView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
	        @Override
	        public void onRefresh() {
	        	/* refresh data */
	        	refreshListView(pullListView);
	        }
	    });
		
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
	        @Override
	        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
	        	listViewItemClick(arg0, arg2);
	        } 
	    });
		
		setEmptyview(pullListView);
	}
	
	/**
	 * ListView点击事件
	 * @param listView
	 * @param position
	 */
	private void listViewItemClick(AdapterView<?> listView, int position){
		@SuppressWarnings("unchecked")
		Map<String, Object> ad= (Map<String, Object>)listView.getAdapter().getItem(position);
		// The full doctor DTO stored under "Dto" in changeData.
		DocDto dto = (DocDto)ad.get("Dto");
		
		Intent intent = new Intent(SelectExpertByEntityActivity.this, SelectExpertDateActivity.class);
		RegisterSelectedDto.setDocDto(dto);
		// The disease path never picks a department, so one is built from the doctor's department
		// id and name for later screens that read getDeptDto.
		DeptDto dpt = new DeptDto();
		dpt.setName(dto.getDeptName());
		dpt.setId(dto.getDeptId());
		RegisterSelectedDto.setDeptDto(dpt);
		startActivity(intent);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.SelectExpertInDeptActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction(){
			@Override
			public void performAction(View view) {
				SelectExpertByEntityActivity.this.finish();
			}
		});
	}
	
	/**
	 * 转化数据
	 * @param datas
	 * @return
	 */
	private List<Map<String,Object>> changeData(List<DocDto> datas){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A null list yields an empty list and the empty view.
		if (datas == null) {
			return list;
		}
		
		for(DocDto dto : datas){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("DeptId", dto.getDeptId());
			map.put("DeptName", dto.getDeptName());
			map.put("Id", dto.getId());
			map.put("ImageUrl", dto.getImageUrl());
			// The doctor's rank name is shown as the level.
			map.put("LevelName", dto.getRankName());
			map.put("Name", dto.getName());		
			map.put("ScheduleHint", dto.getScheduleHint());
			map.put("RegRemainder", dto.getRegRemainder());
			map.put("Specialty", dto.getSpecialty());
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_register_common_pull_list_view;
	}
	
	@Override
	protected void onInit() {
		newUiView();
		newField();
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// The entity name was stored by the disease-tab click on the previous screen, right after
		// a Clear().
		String entityName = RegisterSelectedDto.getEntityName();
		ResultDto<List<DocDto>> datas = service.queryEntityItemList(entityName);
		
		listViewData = changeData(datas.getReturnValue());
	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
	}
	
	
}
