/*
 * Shows a department's introduction and its doctors, and opens a doctor's page when a row is
 * tapped. onInit reads deptCode, hospitalId and deptName from the intent extras. onLoadData
 * fetches the doctor list and then the department info. Each fetch goes through a helper that
 * catches NetworkException, so a failed fetch leaves null instead of stopping the load.
 * onHandleMessage then fills in the name and introduction and builds the doctor list. When there
 * are no doctors, a placeholder row tells a failed load apart from an empty result.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.DeptInfoIntroduceDto;
import com.neusoft.healthcarebao.dto.ViewDoctorInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDeptIntroduceService;
import com.neusoft.healthcarebao.serviceinterface.IDoctorService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeptActivity extends HealthcarebaoNetworkActivity {
	private TextView tvDeptName;
	private TextView tvComment;
	private TextView tvDoctor;
	private DeptInfoIntroduceDto mDeptDto;
	/**
	 * Doctors for the department as returned by the service.
	 */
	private List<ViewDoctorInfoDto> listData;
	// 布局的控件名
	private ListView lv;
	// 适配器，用于把list填入到listview的每一个item
	private SimpleAdapter mSimpleAdapter;
	// 集合数据，用于向listview填入数据
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	private String hospitalId;
	private String deptCode;
	private String deptName;
	private DeptInfoIntroduceDto dfd;
	/**
	 * Set by getAllDoctorData so the placeholder row can show "加载失败" instead of "暂无信息".
	 */
	private boolean doctorLoadFailed;

	/**
	 * Returns null when deptId is null or empty, or when the service throws; onHandleMessage then
	 * shows an empty introduction.
	 */
	private DeptInfoIntroduceDto getDeptInfo(String deptId) {
		DeptInfoIntroduceDto dept = null;
		if (deptId != null && deptId.length() >= 1) {
			IDeptIntroduceService svc = app.getServiceFactory()
					.CreateDeptIntroduceService();
			try {
				dept = svc.getDeptInfo(hospitalId, deptId);
			} catch (NetworkException e) {
				dept = null;
			}
		}
		return dept;
	}

	private List<ViewDoctorInfoDto> getAllDoctorData() {
		listData = new ArrayList<ViewDoctorInfoDto>();
		// Reset before each attempt, so a later successful load clears an earlier failure.
		doctorLoadFailed = false;
		IDoctorService svc = app.getServiceFactory().CreateDoctorService();
		try {
			// On success listData is whatever the service returns, which may be null. Only an
			// exception sets the flag. For example, a null return shows "暂无信息" and an exception
			// shows "加载失败".
			listData = svc.getDeptDoctor(deptCode, hospitalId);
		} catch (NetworkException e) {
			doctorLoadFailed = true;
			return null;
		}
		return listData;
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("科室详细介绍");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				DeptActivity.this.finish();
			}
		});
	}

	private void InitListView() {
		lv = (ListView) findViewById(R.id.deptActivity_lv1);
		// 初始化数据集合listview填充list内容显示，listview即显示的数据就listData中的数据
		if (listData != null && listData.size() > 0) {
			// Each doctor becomes a row. "DoctorID" is not bound to any view; showDoctor reads it
			// from the row.
			for (int i = 0; i < listData.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DoctorID", listData.get(i).getId());
				map.put("ItemName", listData.get(i).getDoctorName());
				map.put("ItemDept", listData.get(i).getDeptName());
				map.put("ItemLevel", listData.get(i).getLevlName());
				map.put("Image", R.drawable.doctor_instead);
				list.add(map);

			}
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The placeholder has no "DoctorID", so showDoctor ignores taps on it.
			map.put("ItemName", doctorLoadFailed ? "加载失败" : "暂无信息");
			list.add(map);
		}

		// Only the name, department and level keys are bound to views.
		lv.setAdapter(mSimpleAdapter = new SimpleAdapter(this, list, R.layout.list_item_search_doctor, new String[] {
				"ItemName", "ItemDept", "ItemLevel" }, new int[] { R.id.doctorActivity_name, R.id.doctorActivity_dept,
				R.id.doctorActivity_level }));
		// 设置点击监听
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				showDoctor(position);

			}
		});
	}

	private void showDoctor(int position) {
		String doctorID = (String) list.get(position).get("DoctorID");
		// Rows without a DoctorID are ignored, and so is the placeholder.
		if (doctorID != null && doctorID.length() > 0) {
			Intent intent = new Intent(DeptActivity.this, DoctorActivity.class);
			Bundle bundle = new Bundle();
			String doctorName = (String) list.get(position).get("ItemName");
			String deptName = (String) list.get(position).get("ItemDept");
			String levelName = (String) list.get(position).get("ItemLevel");
			bundle.putString("doctorID", doctorID);
			bundle.putString("doctorName", doctorName);
			bundle.putString("deptName", deptName);
			bundle.putString("levelName", levelName);
			bundle.putString("levelName", levelName);
			// DoctorActivity receives "DeptActivity" as the "callActivity" extra.
			bundle.putString("callActivity", "DeptActivity");

			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_dept, menu);
		return true;
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_dept;
	}

	@Override
	protected void onInit() {
		setContentView(R.layout.activity_dept);
		tvDeptName = (TextView) findViewById(R.id.deptActivity_tv1);
		tvComment = (TextView) findViewById(R.id.deptActivity_tv2);
		tvDoctor = (TextView) findViewById(R.id.deptActivity_tv3);
		// getDeptInfo and getAllDoctorData reach their services through this app instance.
		app = (MyApp) getApplication();
		Intent intent = getIntent();
		// The launching intent must carry extras; if getExtras returns null, the reads below
		// throw.
		Bundle bundle = intent.getExtras();
		deptCode = bundle.getString("deptCode");
		hospitalId = bundle.getString("hospitalId");
		deptName = bundle.getString("deptName");
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// The return value is not used; the result is left in listData and doctorLoadFailed.
		// Neither helper lets a NetworkException out, so setMessage(0) is reached after a failed
		// fetch too.
		this.getAllDoctorData();
		this.mDeptDto = this.getDeptInfo(deptCode);
		setMessage(0);
	}

	// 填充数据
	@Override
	protected void onHandleMessage(Message msg) {

		// The heading uses the name from the intent, not from the fetched department info.
		tvDeptName.setText(deptName);
		if (mDeptDto != null) {

			tvComment.setText(mDeptDto.getIntroduce());
		} else {
			// Clears the text when the department info is missing.
			tvComment.setText("");
		}
		// Lets the introduction scroll inside its own TextView.
		tvComment.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.InitListView();

	}

}
