/*
 * Lists the doctors the user has marked as favorites and opens a detail screen for a tapped one.
 * onInit binds the action bar, service and list view. onLoadData fetches the list, converts each
 * DocDto into a row map and posts a message, on which onHandleMessage builds a fresh adapter.
 * Tapping a row starts FavoritedDocActivity with that row's DocDto, and a RESULT_OK from it
 * triggers refreshData to reload.
 */
package com.neusoft.healthcarebao.professional;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDoctorCollectionService;
import com.neusoft.healthcarebao.zszl.dto.DocDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteDoctorListActivity extends HealthcarebaoNetworkActivity {

	private PullRefreshListView pullListView;
	private List<Map<String, Object>> listViewData;
	private IDoctorCollectionService service;

	private void iniUi() {
		// The key and view-id arrays pair by position, e.g. "Name" fills tv_name and "Star" fills
		// iv_start; the keys must match those written in changeData.
		ImageAdapter adapter = new ImageAdapter(this, listViewData,
				R.layout.list_item_expert_doctor, new String[] { "ImageUrl",
						"Name", "Level", "Dept", "Specialty", "Star" },
				new int[] { R.id.iv_head, R.id.tv_name, R.id.tv_level,
						R.id.tv_dept, R.id.tv_specialty, R.id.iv_start });
		pullListView.setAdapter(adapter);
		this.setEmptyview(pullListView);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				listViewItemClick(arg0, arg2);

			}

		});
	}

	/**
	 * The row map's "Dto" entry holds the original DocDto, which is passed on as a serializable
	 * extra.
	 */
	private void listViewItemClick(AdapterView<?> listView, int arg2) {
		@SuppressWarnings("unchecked")
		Map<String, Object> listDatas = (Map<String, Object>) listView
				.getAdapter().getItem(arg2);
		DocDto dto = (DocDto) listDatas.get("Dto");

		Intent intent = new Intent(this, FavoritedDocActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("FavoriteDocDto", dto);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads, so backing out of the detail screen keeps the current list.
		if (resultCode == RESULT_OK) {
			// 这里要执行获取数据
			refreshData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initActionBar() {
		ActionBar actionBar = ((ActionBar) findViewById(R.id.ab_title));
		actionBar.setTitle("关注的医生");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				FavoriteDoctorListActivity.this.finish();
			}
		});
	}

	private List<Map<String, Object>> changeData(List<DocDto> datas) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (DocDto dto : datas) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ImageUrl", dto.getImageUrl());
			map.put("Name", dto.getName());
			map.put("Level", dto.getRankName());
			map.put("Dept", dto.getDeptName());
			map.put("Specialty", dto.getSpecialty());
			// Star is put as null for every row, so the adapter receives no star value.
			map.put("Star", null);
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
		initActionBar();
		service = app.getServiceFactory()
				.CreateDoctorCollectionService();
		pullListView = (PullRefreshListView) findViewById(R.id.plv_list_view);
		listViewData = new ArrayList<Map<String, Object>>();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<DocDto>> data = service.queryFavoriteDoctorList();
		// listViewData is replaced rather than filled, so a new adapter must be built from it,
		// which iniUi does.
		listViewData = changeData(data.getReturnValue());
		// The message carries no data; its arrival alone tells onHandleMessage to rebind.
		Message msg = new Message();
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
	}

}
