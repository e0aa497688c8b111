/*
 * Lists departments from the cloud clinic service. On a tap, it records the chosen department in
 * the shared CloudClinicSelectedDto, then opens either a doctor list or a date list, depending on
 * the checked radio button. onLoadData fetches and converts the list and passes a Message to
 * setMessage. iniUi, called from onHandleMessage, binds listViewData to the list view. Each
 * department row keeps its DeptDto under "Dto" so the click handler can recover it.
 */
package com.neusoft.healthcarebao.cloudclinic;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicSelectedDto;
import com.neusoft.healthcarebao.zszl.dto.DeptDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeptListActivity extends HealthcarebaoNetworkActivity {
	private ListView listView;
	private ICloudClinicService service;
	private List<Map<String, Object>> listViewData;
	/**
	 * Decides whether a department tap opens the doctor list or the date list.
	 */
	private RadioGroup rg_sex;
	private RadioButton doct;
	private RadioButton time;
	@Override
	protected int onGetLayout() {
		return R.layout.activity_cloud_clinic_dept_list;
	}
	
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("选择科室");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				DeptListActivity.this.finish();
			}

		});

	}

	@Override
	protected void onInit() {
		initActionBar();
		service = app.getServiceFactory().CreateCloudClinicService();
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		listView = (ListView) findViewById(R.id.lv_dept_list);
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// A null return value becomes an empty list in changeData, so the screen shows no rows.
		ResultDto<List<DeptDto>> result = service.queryDeptList(app.getToken());

		listViewData = changeData(result.getReturnValue());
		Message msg = new Message();
		this.setMessage(msg);

	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
		
	}
	
	/**
	 * 页面初始化
	 */
	private void iniUi() {
		//设置列表页面
		ImageAdapter adapter = new ImageAdapter(DeptListActivity.this,
				listViewData, R.layout.common_list_item_title_with_arrow,
				new String[] { "dept_name" }, new int[] { R.id.tv_title });
		// Each row shows only the "dept_name" entry, in tv_title.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				listViewItemClick(arg0, arg2);
			}
		});
	}

		private void listViewItemClick(AdapterView<?> aview, int pos) {
		// Recovers the DeptDto that changeData stored under "Dto" for this row.
		DeptDto aData = (DeptDto) ((Map<String, Object>) aview.getAdapter()
				.getItem(pos)).get("Dto");
		// The holder is not cleared here, so the family member stored by the home screen stays
		// alongside the new department id and name.
		CloudClinicSelectedDto.getDeptDto().setId(aData.getId());
		CloudClinicSelectedDto.getDeptDto().setName(aData.getName());
		//按医生或按日期进入不同列表
		if(rg_sex.getCheckedRadioButtonId()==R.id.doct){
				Intent intent = new Intent(DeptListActivity.this,
						BaseDocDoctorListActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(DeptListActivity.this,
						BaseDateDateListActivity.class);
				startActivity(intent);
			}
		
	}

		
	/**
	 * Wraps each DeptDto in a map with its name for display and the DTO itself for clicks; null or
	 * empty input returns an empty list.
	 */
	private List<Map<String, Object>> changeData(List<DeptDto> datas) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		if (datas == null || datas.size() == 0)
			return list;
		HashMap<String, Object> map;

		for (DeptDto content : datas) {
			map = new HashMap<String, Object>();
			map.put("dept_name", content.getName());
			map.put("Dto", content);
			list.add(map);
		}

		return list;
	}
}
