/*
 * Searches doctors by name and lists them. The query starts as the "searchContent" intent extra
 * and is replaced when the keyboard's search action fires with non-blank text. onLoadData and
 * onSave both call searchDoctorList with that query and the app token and turn the doctors into
 * row maps. onHandleMessage builds the list adapter from those rows and puts the cursor at the end
 * of the search box. Tapping a row opens BaseDocDateListActivity with that row's RegDocDto.
 */
package com.neusoft.healthcarebao.cloudclinic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.zszl.dto.RegDocDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索医生
 */
public class SearchDoctorActivity extends HealthcarebaoNetworkActivity {
	/** 服务层 */
	private ICloudClinicService service;
	// 搜索框
	private EditText etSearch;
	// 医生列表列表
	private ListView pullListView;
	/**
	 * The current query; onLoadData and onSave both read it, so it must be set before either runs.
	 */
	private String doctorNameTemp;
	/**
	 * Replaced as a whole by each load or search; onHandleMessage builds a new adapter from it
	 * rather than updating the old one.
	 */
	private List<Map<String, Object>> listViewData;

	/**
	 * 初始化标题
	 */
	private void initActionBar() {
		ActionBar ab = (ActionBar) findViewById(R.id.ab_title);
		ab.setTitle("搜索医生");
		ab.setShowHome(true);
		ab.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	/**
	 * 初始化List控件
	 */
	private void iniListView() {
		// Each key in the first array fills the view at the same index in the second, e.g. "Name"
		// goes to R.id.tv_name and "Star" to R.id.iv_start.
		ImageAdapter adapter = new ImageAdapter(
				this,
				listViewData,
				R.layout.list_item_expert_doctor,
				new String[] { "ImageUrl", "Name", "Level", "Dept",
						"Specialty", "Star" },
				new int[] { R.id.iv_head, R.id.tv_name, R.id.tv_level,
						R.id.tv_dept, R.id.tv_specialty, R.id.iv_start });
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				listViewItemClick(parent, position);
			}
		});
	}

	/**
	 * ListView被点击
	 * 
	 * @param position 被点击的位置
	 */
	@SuppressWarnings("unchecked")
	private void listViewItemClick(AdapterView<?> listView, int position) {
		Adapter adapter = listView.getAdapter();
		// Rows are the maps built by changeData, whose "Dto" entry holds the source RegDocDto.
		Map<String, Object> itemMap = (Map<String, Object>) adapter.getItem(position);
		RegDocDto clickItemDto = (RegDocDto) itemMap.get("Dto");
		Intent intent = new Intent(this, BaseDocDateListActivity.class);
		Bundle mBundle = new Bundle();
		// The whole doctor object is passed as a Serializable under the key "RegDocDto".
		mBundle.putSerializable("RegDocDto", clickItemDto);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_search_doctor;
	}

	@Override
	protected void onInit() {
		// 服务层
		service = (ICloudClinicService) app.getServiceFactory()
				.CreateCloudClinicService();
		doctorNameTemp = this.getIntent().getStringExtra("searchContent");
		etSearch = (EditText) this.findViewById(R.id.professional_search_name);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				String searchContent = etSearch.getText().toString().trim();
				// Only the search action with non-blank text starts a search: input "  " trims to
				// "" and is ignored, as is every other editor action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						&& !searchContent.equals("")) {
					doctorNameTemp = searchContent;
					save();// 检索
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
		pullListView = (ListView) findViewById(R.id.doctorsearch_lv1);
		// Shows the initial query in the box; setText does not raise an editor action, so this
		// does not trigger a search.
		etSearch.setText(doctorNameTemp);
		initActionBar();
	}

	@Override
	protected void onSave() throws NetworkException {
		ResultDto<List<RegDocDto>> datas = service.searchDoctorList(
				doctorNameTemp, app.getToken());
		// Same fetch as onLoadData; changeData loops over the returned list directly, so the
		// service has to return a list, possibly empty.
		listViewData = changeData(datas.getReturnValue());
	}

	private List<Map<String, Object>> changeData(List<RegDocDto> list2) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (RegDocDto dto : list2) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ImageUrl", dto.getImageUrl());
			map.put("Name", dto.getName());
			map.put("Level", dto.getLevelName());
			map.put("Dept", dto.getDeptName());
			map.put("Specialty", dto.getSpecialty());
			// Not bound to any view; kept so a click can recover the doctor.
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<RegDocDto>> datas = service.searchDoctorList(
				doctorNameTemp, app.getToken());
		listViewData = changeData(datas.getReturnValue());
	}

	@Override
	protected void onHandleMessage(Message msg) {
		//加载数据之后初始化List控件
		iniListView();
		//设置编辑框焦点
		etSearch.requestFocus();
		// Puts the cursor after the last character of the query.
		etSearch.setSelection(etSearch.length());
	}
}
