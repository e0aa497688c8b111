/*
 * Shows the time points of one expert date, lets the user pick one that still has slots, and has a
 * family member chosen before SubmitRegActivity opens. The time-point list arrives under the "Dto"
 * extra from SelectExpertDateActivity. onLoadData converts it and posts what=0, or what=1 when the
 * extra is missing, in which case nothing is built. A tap stores the chosen point in the dto
 * field, and onActivityResult later forwards it, so that field links the two steps. The chosen
 * family member is saved in RegisterSelectedDto before SubmitRegActivity starts.
 */
package com.neusoft.healthcarebao.register.appointment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.appuser.SelectFamilyMember;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.GuiLinRegPointDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * *专家挂号 时间段选择
 */
public class SelectExpertRegPointActivity extends HealthcarebaoNetworkActivity {
	private PullRefreshListView pullListView;
	private IAppointmentRegistService service;
	/**
	 * The last tapped time point. It is set before the member picker opens and read in
	 * onActivityResult.
	 */
	private GuiLinRegPointDto dto;
	private List<Map<String, Object>> listViewData;
	@Override
	protected int onGetLayout() {
		return R.layout.activity_register_common_pull_list_view;
	}
	@Override
	protected void onInit() {
		initActionBar();
		service = app.getServiceFactory().CreateAppointmentRegistService();
		pullListView = (PullRefreshListView) findViewById(R.id.plv_list_view);
		listViewData = new ArrayList<>();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// The cast is unchecked: if the extra is not a list of GuiLinRegPointDto, a
		// ClassCastException appears only when the elements are used.
		List<GuiLinRegPointDto> schemalDtos = (List<GuiLinRegPointDto>)getIntent().getSerializableExtra("Dto");
		Message msg = new Message();
		if (schemalDtos != null) {
			msg.what = 0;
			listViewData = changeData(schemalDtos);
		} else {
			msg.what = 1;
		}
		setMessage(msg);
	}
	@Override
	protected void onHandleMessage(Message msg) {
		if(msg.what == 0){
			iniUi();
		}
	}

	/**
	 * An empty list gets no adapter and no tap listener, and shows a 暂无排班 toast instead; the empty
	 * view is set in both cases.
	 */
	private void iniUi() {
		// 设定listview 的适配器
		if (listViewData != null && listViewData.size() != 0) {
			SimpleAdapter adapter = new SimpleAdapter(this, listViewData, R.layout.list_item_reg_point, new String[] { "Text",
					"RegRemainder" }, new int[] { R.id.tv_time, R.id.tv_reg_amount });
			pullListView.setAdapter(adapter);
			pullListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
							listViewItemClick(arg0, arg2);
						}
					});
		} else {
			Toast.makeText(SelectExpertRegPointActivity.this, "暂无排班", Toast.LENGTH_SHORT).show();
		}
		setEmptyview(pullListView);
	}
	private void listViewItemClick(AdapterView<?> listView, int arg2) {
		Map<String, Object> resuleMap = (Map<String, Object>) listView
				.getAdapter().getItem(arg2);
		 dto = (GuiLinRegPointDto) resuleMap
				.get("Dto");
		// regCount is compared as the text "0". Only that exact string blocks the slot, so "5" or
		// null both go on to the member picker.
		if ("0".equals(dto.getRegCount())) {
			ToastUtil.makeText(SelectExpertRegPointActivity.this, "该时段已约满，请选择其他时段的号").show();
		} else {
			// Request code 1001 must match the check in onActivityResult.
			SelectFamilyMember.GotoFamilyMember(this, 1001);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a cancelled pick, does nothing beyond the super call.
		if(requestCode==1001 &&  resultCode == RESULT_OK){
			Intent intent = new Intent(SelectExpertRegPointActivity.this,
					SubmitRegActivity.class);
			// 排班数据
			intent.putExtra("dto",dto);
			// The picker's result intent must carry the member under key "FamilyMemberDto".
			FamilyMemberDto familyMemberDto = (FamilyMemberDto) data.getSerializableExtra("FamilyMemberDto");
			RegisterSelectedDto.setFamilyMemberDto(familyMemberDto);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private List<Map<String, Object>> changeData(
			List<GuiLinRegPointDto> regLists) {
		List<Map<String, Object>> list = new ArrayList<>();
		if (regLists == null || regLists.size() == 0) {
			return list;
		}
		for (GuiLinRegPointDto dto : regLists) {
			Map<String, Object> map = new HashMap<>();
			map.put("Text", dto.getPointName());
			map.put("RegRemainder", dto.getRegCount());
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.Register_SelectRegPointActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				SelectExpertRegPointActivity.this.finish();
			}
		});
	}
}
