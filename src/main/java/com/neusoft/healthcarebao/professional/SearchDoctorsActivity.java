/*
 * Searches expert doctors by name and lists the matches with photo, rank, department, specialty
 * and a star for the ones already collected. The term starts from the searchContent extra and is
 * replaced when the user submits a new one from the search box, which calls save. onSave and
 * onLoadData run the same query and rebuild listViewData, and onHandleMessage rebinds the adapter.
 * Tapping a row opens ShowCollectedDoctorActivity with that row's doctor.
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
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDoctorCollectionService;
import com.neusoft.healthcarebao.zszl.dto.FavoriteDocDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDoctorsActivity extends
		HealthcarebaoNetworkActivity {

	private EditText etSearch;

	private ListView pullListView;

	private IDoctorCollectionService service;

	private List<Map<String, Object>> listViewData;

	private String doctorNameTemp;

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("搜索医生");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	private void iniListView() {
		// Keys and view ids pair by position, so ImageUrl feeds iv_head and Star feeds iv_start.
		// Reordering one array without the other mismatches the columns.
		ImageAdapter adapter = new ImageAdapter(this, listViewData,
				R.layout.list_item_expert_doctor, new String[] { "ImageUrl",
						"Name", "Level", "Dept", "Specialty", "Star"},
				new int[] {
						R.id.iv_head, R.id.tv_name, R.id.tv_level,
						R.id.tv_dept, R.id.tv_specialty, R.id.iv_start});
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				listViewItemClick(arg0, arg2);
			}
		});
	}

	private void listViewItemClick(AdapterView<?> listView, int arg2) {
		// Each row map carries its source DTO under Dto, which is passed on under the key
		// FavoriteDocDto.
		FavoriteDocDto dto = (FavoriteDocDto) ((Map<String, Object>) listView.getAdapter().getItem(arg2)).get("Dto");
		Intent intent = new Intent(this, ShowCollectedDoctorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("FavoriteDocDto", dto);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_search_professional;
	}

	@Override
	protected void onInit() {
		service = app.getServiceFactory().CreateDoctorCollectionService();
		doctorNameTemp = getIntent().getStringExtra("searchContent");
		etSearch = (EditText) findViewById(R.id.professional_search_name);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView arg0, int arg1,
					KeyEvent arg2) {
				String searchContent = etSearch.getText().toString().trim();
				// Unlike the department screen, the box keeps its text here; a non-search action
				// or an empty term does nothing.
				if (arg1 == EditorInfo.IME_ACTION_SEARCH && !searchContent.equals("")) {
					doctorNameTemp = searchContent;
					save();
				}
				return false;
			}
		});
		pullListView = (ListView) findViewById(R.id.doctorsearch_lv1);
		// Shows the incoming term so the user can refine it.
		etSearch.setText(doctorNameTemp);
		initActionBar();
	}

	@Override
	protected void onSave() throws NetworkException {
		ResultDto<List<FavoriteDocDto>> datas = service
				.searchExpertList(doctorNameTemp);
		listViewData = changeData(datas.getReturnValue());
	}

	/**
	 * Expects a non-null result list. A collected flag of exactly 1 stores the star drawable id
	 * under Star; anything else stores an empty string.
	 */
	private List<Map<String, Object>> changeData(List<FavoriteDocDto> list2) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (FavoriteDocDto dto : list2) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ImageUrl", dto.getImageUrl());
			map.put("Name", dto.getName());
			map.put("Level", dto.getRankName());
			map.put("Dept", dto.getDeptName());
			map.put("Specialty", dto.getSpecialty());
			if(dto.getCollectedFlag().equals("1")){
				map.put("Star", R.drawable.star);				
			}else{
				map.put("Star","");
			}
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<FavoriteDocDto>> datas = service
				.searchExpertList(doctorNameTemp);
		listViewData = changeData(datas.getReturnValue());
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Focusing the box and setting the selection to its length puts the cursor after the term;
		// for a five-character name it lands after the fifth character.
		iniListView();
		etSearch.requestFocus();
		etSearch.setSelection(etSearch.length()); 
	}
}
