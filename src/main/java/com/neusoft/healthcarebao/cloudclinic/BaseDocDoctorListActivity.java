/*
 * Lists the doctors of the department already held in CloudClinicSelectedDto and records the
 * tapped doctor there before opening that doctor's slot list. onInit shows the stored department
 * name, and onLoadData queries doctors for the stored department id. changeData turns each
 * RegDocDto into an ImageAdapter row that keeps the DTO under "Dto". onHandleMessage binds the
 * rows only on return code 0; otherwise it shows the server text or a fixed message.
 */
package com.neusoft.healthcarebao.cloudclinic;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicSelectedDto;
import com.neusoft.healthcarebao.zszl.dto.DocDto;
import com.neusoft.healthcarebao.zszl.dto.RegDocDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按医生预约：DeptListActivity 所选科室（CloudClinicSelectedDto 的科室）里开通复诊与咨询的医生。
 * 点一位医生，把他记入 CloudClinicSelectedDto，再到 BaseDocDateListActivity 选他的时段。
 */
public class BaseDocDoctorListActivity extends HealthcarebaoNetworkActivity {
	private ICloudClinicService service;
	private ListView listView;
	private TextView tv_dept_name;
	/**
	 * Replaced only when the server returns 0; a failed load leaves it unchanged and binds
	 * nothing.
	 */
	private List<Map<String, Object>> listViewData = new ArrayList<Map<String, Object>>();

	@Override
	protected int onGetLayout() {
		return R.layout.activity_cloud_clinic_doctor_list;
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("选择医生");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}

		});
	}

	@Override
	protected void onInit() {
		initActionBar();
		service = app.getServiceFactory().CreateCloudClinicService();
		tv_dept_name = (TextView) findViewById(R.id.tv_dept_name);
		// The department must already be in the store before this screen opens, because both its
		// name here and its id in onLoadData are read from there, not from the intent.
		tv_dept_name.setText(CloudClinicSelectedDto.getDeptDto().getName());
		listView = (ListView) findViewById(R.id.lv_doctor_list);
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<RegDocDto>> result = service.queryDoctorList(
				CloudClinicSelectedDto.getDeptDto().getId(), app.getToken());
		Message msg = new Message();
		// what 为服务器返回码，0 时才替换列表数据，否则 obj 带提示文字
		msg.what = result.getRn();
		if (result.getRn() == 0) {
			listViewData = changeData(result.getReturnValue());
		} else {
			msg.obj = result.getRd();
		}
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == 0) {
			iniUi();
		} else {
			ToastUtil.makeText(this, msg.obj == null ? "获取医生失败" : msg.obj.toString()).show();
		}
	}

	private void iniUi() {
		// The from-keys must match the map keys written in changeData; "ImageUrl" goes to the head
		// image view and the rest go to the text views in the same order.
		ImageAdapter adapter = new ImageAdapter(this, listViewData,
				R.layout.list_item_expert_doctor, new String[] { "ImageUrl",
						"Name", "Level", "Dept", "Specialty" }, new int[] {
						R.id.iv_head, R.id.tv_name, R.id.tv_level, R.id.tv_dept,
						R.id.tv_specialty });
		listView.setAdapter(adapter);
		setEmptyview(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listViewItemClick(parent, position);
			}
		});
	}

	/**
	 * 记下所点的医生（科室不变），进入他的时段列表。
	 */
	@SuppressWarnings("unchecked")
	private void listViewItemClick(AdapterView<?> aview, int pos) {
		RegDocDto aData = (RegDocDto) ((Map<String, Object>) aview.getAdapter()
				.getItem(pos)).get("Dto");
		// Only the doctor is overwritten and the store's department is left alone;
		// BaseDocDateListActivity then keeps that stored department id instead of taking the
		// doctor's. The level name is stored as the rank name, which the slot screen shows as the
		// doctor's level.
		DocDto doc = CloudClinicSelectedDto.getDocDto();
		doc.setId(aData.getId());
		doc.setName(aData.getName());
		doc.setDeptId(aData.getDeptId());
		doc.setDeptName(aData.getDeptName());
		doc.setImageUrl(aData.getImageUrl());
		doc.setSpecialty(aData.getSpecialty());
		doc.setRankName(aData.getLevelName());
		Intent intent = new Intent(this, BaseDocDateListActivity.class);
		startActivity(intent);
	}

	/**
	 * 医生转成列表行；"Dto" 保留原对象供点击时读取。
	 */
	private List<Map<String, Object>> changeData(List<RegDocDto> datas) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A null list becomes an empty one, so iniUi still has rows to bind.
		if (datas == null) {
			return list;
		}
		for (RegDocDto dto : datas) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ImageUrl", dto.getImageUrl());
			map.put("Name", dto.getName());
			map.put("Level", dto.getLevelName());
			map.put("Dept", dto.getDeptName());
			map.put("Specialty", dto.getSpecialty());
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}
}
