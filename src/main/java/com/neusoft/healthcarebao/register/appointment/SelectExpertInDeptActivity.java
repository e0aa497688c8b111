/*
 * Lists the doctors of the department selected in RegisterSelectedDto, with name, level, remaining
 * count and photo, and opens SelectExpertDateActivity for the tapped doctor. onInit finds the list
 * view, creates the service and an empty row list, and sets the title bar. onLoadData fetches the
 * doctor list and turns it into row maps. onHandleMessage then builds the adapter and attaches the
 * refresh and tap listeners. Until that message is handled, the list has no adapter and no tap
 * handler.
 */
package com.neusoft.healthcarebao.register.appointment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.GuiLinDocOrderResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.zszl.dto.GuiLinDocOrderRegDocDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectExpertInDeptActivity extends HealthcarebaoNetworkActivity {
	private PullRefreshListView pullListView;
	private IAppointmentRegistService service;

	private void newUiView(){
		pullListView = ((PullRefreshListView) findViewById(R.id.plv_list_view));
	}

	private void newField() {
		service = app.getServiceFactory()
				.CreateAppointmentRegistService();
		// Starts as an empty list; onLoadData replaces it with the converted rows.
		listViewData = new ArrayList<>();
	}

	private List<Map<String, Object>> listViewData;

	private void iniUi() {
		// ImageUrl is bound to iv_head and the other three keys to text views, pairing keys and
		// ids by position.
		ImageAdapter adapter = new ImageAdapter(this, listViewData,
				R.layout.list_item_regisiter_select_doctor_no_fee, new String[] {
				"Name", "LevelName", "RegRemainder", "ImageUrl" }, new int[] {
				R.id.tv_doc_name, R.id.tv_dept_name, R.id.tv_reg_amount,
				R.id.iv_head });

		pullListView.setAdapter(adapter);
		// Listeners are attached here, so each handled message attaches them again, replacing the
		// previous ones.
		pullListView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshListView(pullListView);
			}
		});
		pullListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						listViewItemClick(arg0, arg2);
					}
				});

		setEmptyview(pullListView);
	}

	private void listViewItemClick(AdapterView<?> listView, int arg2) {
		Map<String, Object> resuleMap = (Map<String, Object>) listView
				.getAdapter().getItem(arg2);
		GuiLinDocOrderRegDocDto dto = (GuiLinDocOrderRegDocDto) resuleMap
				.get("Dto");
		Intent intent = new Intent(this, SelectExpertDateActivity.class);
		// Uses key "dto", which SelectExpertDateActivity reads. When that extra is present, that
		// screen skips its own doctor lookup.
		intent.putExtra("dto", dto);
		startActivity(intent);
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.SelectExpertInDeptActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				SelectExpertInDeptActivity.this.finish();
			}
		});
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
		String depId = RegisterSelectedDto.getDeptDto().getId();
		GuiLinDocOrderResultDto datas = service.queryDoctorList(depId);
		listViewData = changeData(datas.getData());
	}

	private List<Map<String, Object>> changeData(
			List<GuiLinDocOrderRegDocDto> datas) {
		List<Map<String, Object>> list = new ArrayList<>();
		// A null data list from the reply makes this loop throw NullPointerException; an empty one
		// gives no rows.
		for (GuiLinDocOrderRegDocDto dto : datas){
			Map<String, Object> map = new HashMap<>();
			map.put("DeptName", dto.getDeptName());
			map.put("ImageUrl", dto.getDocImageUrl());
			map.put("LevelName", dto.getReglevelName());
			map.put("Name", dto.getDocName());
			// For example, a remaining count of 3 is shown as 剩余3个号.
			map.put("RegRemainder", "剩余" + dto.getRegRemaind() + "个号");
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
	}
}
