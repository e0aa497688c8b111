/*
 * Lists the selected department's expert schedule dates and opens SelectOneDayExpertActivity for
 * the tapped date. onLoadData asks the registration service for the schedule of the department
 * held in RegisterSelectedDto. It converts the schedule to row maps only when the reply's message
 * code is "0", and posts what=0 or what=1 through setMessage. onHandleMessage builds the list only
 * for what=0, so a failed reply leaves the list as it was. Pull-to-refresh goes through the
 * inherited refreshListView.
 */
package com.neusoft.healthcarebao.register.appointment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.GuiLinResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.zszl.dto.GuiLinDeptScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * *专家挂号 科别选择日期/
 */
public class SelectExpertDeptDateActivity extends HealthcarebaoNetworkActivity {
	private IAppointmentRegistService registService;
	private List<Map<String, Object>> listViewData;
	private PullRefreshListView pullListView;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_register_common_pull_list_view;
	}

	@Override
	protected void onInit() {
		initActionBar();
		newUiView();
		registService = app.getServiceFactory()
				.CreateAppointmentRegistService();
		listViewData = new ArrayList<>();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// 获取已选科室的id
		String depId = RegisterSelectedDto.getDeptDto().getId();

		GuiLinResultDto mGuiLinResultDto = registService.queryDeptSchedule(depId);
		Message msg = new Message();
		String code = mGuiLinResultDto.getMsgCode();
		// Any other code, including null, counts as failure, and listViewData is not replaced.
		if ("0".equals(code)) {
			msg.what = 0;
			listViewData = changeData(mGuiLinResultDto.getData());
		}else {
			msg.what = 1;
		}
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == 0) {
			iniUI();
		}
	}

	private List<Map<String, Object>> changeData(
			List<GuiLinDeptScheduleDto> regLists) {
		List<Map<String, Object>> list = new ArrayList<>();
		// Null or empty schedule data yields no rows rather than an exception.
		if (regLists == null || regLists.size() == 0) {
			return list;
		}
		for (GuiLinDeptScheduleDto dto : regLists) {
			Map<String, Object> map = new HashMap<>();
			// The date text and the weekday text both come from the same seeDate value through
			// DateTimeUtil.
			map.put("seeDate", DateTimeUtil.getDateText(dto.getSeeDate()));
			map.put("week", DateTimeUtil.getWeekText(dto
					.getSeeDate()));
			// The remaining count is wrapped in text; for example, a count of 5 shows 剩余5个号.
			map.put("regRemaind", "剩余" + dto.getRegRemaind() + "个号");
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}

	private void newUiView() {
		pullListView = ((PullRefreshListView) findViewById(R.id.plv_list_view));
		// Refreshing is handled by the base class; this class only supplies its list view.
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
	}

	private void listViewItemClick(AdapterView<?> listView, int arg2) {
		Map<String, Object> resuleMap = (Map<String, Object>) listView
				.getAdapter().getItem(arg2);
		GuiLinDeptScheduleDto dto = (GuiLinDeptScheduleDto) resuleMap
				.get("Dto");
		Intent intent = new Intent(this, SelectOneDayExpertActivity.class);
		// Passes the whole schedule object under "dto"; the receiving screen must read that same
		// key.
		intent.putExtra("dto", dto);
		startActivity(intent);
	}

	private void iniUI() {
		// A new adapter is built on every what=0 message and replaces any earlier one.
		SimpleAdapter adapter = new SimpleAdapter(this, listViewData,
				R.layout.list_item_expert_dept_regisiter_date, new String[] {
						"seeDate", "week", "regRemaind" }, new int[] {
						R.id.tv_date, R.id.tv_reg_week, R.id.tv_reg_amount });
		pullListView.setAdapter(adapter);
		setEmptyview(pullListView);
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.RegisterSelectDateActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				SelectExpertDeptDateActivity.this.finish();
			}
		});
	}
}
