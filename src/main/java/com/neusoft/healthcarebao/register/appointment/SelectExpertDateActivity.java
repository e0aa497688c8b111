/*
 * Shows one expert's bookable dates and passes the chosen date's time points to the next screen.
 * onLoadData takes the doctor from the "dto" extra, or, when that extra is absent, looks the
 * doctor up among the selected department's doctors. It turns that doctor's date list into row
 * maps and records in isfalse whether any rows exist. onHandleMessage then either shows a "no
 * schedule" toast or binds the rows. A row tap reads the date object stored under "Dto" in the row
 * map and hands its time-point list to SelectExpertRegPointActivity.
 */
package com.neusoft.healthcarebao.register.appointment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.zszl.dto.GuiLinDocOrderRegDateDto;
import com.neusoft.healthcarebao.zszl.dto.GuiLinDocOrderRegDocDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.PullRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * *专家挂号 选择挂号日期
 */
public class SelectExpertDateActivity extends HealthcarebaoNetworkActivity {
	private IAppointmentRegistService registService;
	private List<Map<String, Object>> listViewData;
	private PullRefreshListView plv_list_view;
	/**
	 * True when onLoadData produced at least one row; onHandleMessage reads it to choose between
	 * the toast and the list.
	 */
	private boolean isfalse = true;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_register_common_pull_list_view1;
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
		// 接收dto的数据
		Intent intent = getIntent();
		// Read under key "dto", the key SelectExpertInDeptActivity uses when it starts this
		// screen.
		GuiLinDocOrderRegDocDto mGuiLinDocOrderRegDocDto = (GuiLinDocOrderRegDocDto) intent
				.getSerializableExtra("dto");
		// 从挂号首页的专家或按病种选专家进入时没有 "dto"：按已选科室查出已选医生
		if (mGuiLinDocOrderRegDocDto == null) {
			// Compares every doctor's docId with the selected doctor's id. If more than one
			// matches, the last match is kept. If none match, the doctor stays null and the screen
			// ends up with no rows.
			for (GuiLinDocOrderRegDocDto doc : registService.queryDoctorList(RegisterSelectedDto.getDeptDto().getId()).getData()) {
				if (doc.getDocId().equals(RegisterSelectedDto.getDocDto().getId())) {
					mGuiLinDocOrderRegDocDto = doc;
				}
			}
		}
		// A null doctor becomes a null list, which changeData turns into an empty list instead of
		// throwing.
		listViewData = changeData(mGuiLinDocOrderRegDocDto == null ? null : mGuiLinDocOrderRegDocDto.getList());
		if (listViewData.size() == 0) {
			isfalse = false;
		}else{
			isfalse = true;
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (!isfalse) {
			Toast.makeText(SelectExpertDateActivity.this, "暂无医生排班", Toast.LENGTH_SHORT).show();
		}else{
			iniUI();
		}

	}

	private List<Map<String, Object>> changeData(
			List<GuiLinDocOrderRegDateDto> regLists) {
		Date mDate = new Date();
		DateTimeUtil.getDateText(mDate.getTime());
		List<Map<String, Object>> list = new ArrayList<>();
		if (regLists == null || regLists.size() == 0) {
			return list;
		}
		// Each map holds display strings under the keys named in iniUI's from-array, plus the raw
		// object under "Dto" for the tap handler.
		for (GuiLinDocOrderRegDateDto dto : regLists) {
			Map<String, Object> map = new HashMap<>();
			map.put("regLevelName", dto.getRegLevelName());
			map.put("totalFee", dto.getTotalFee());
			map.put("childFee", dto.getChildFee());
			map.put("regRemaind", "剩余" + dto.getRegRemaind() + "个号");
			// seeDate is a string of milliseconds, formatted the same way as Date.getTime() above;
			// Long.parseLong throws NumberFormatException if it is empty or not numeric.
			map.put("seeDate",
					DateTimeUtil.getDateText(Long.parseLong(dto.getSeeDate())));
			// Noon codes 1 to 4 become morning, midday, afternoon and evening. Any other code puts
			// no "noonId" key, so SimpleAdapter leaves that cell blank.
			if ("1".equals(dto.getNoonId())) {
				map.put("noonId", "上午");
			} else if ("2".equals(dto.getNoonId())) {
				map.put("noonId", "中午");
			} else if ("3".equals(dto.getNoonId())) {
				map.put("noonId", "下午");
			} else if ("4".equals(dto.getNoonId())) {
				map.put("noonId", "晚上");
			}
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}

	private void newUiView() {
		plv_list_view = ((PullRefreshListView) findViewById(R.id.plv_list_view));
		plv_list_view
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						listViewItemClick(arg0, arg2);
					}
				});
	}

	class ThisAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	}

	private void listViewItemClick(AdapterView<?> listView, int arg2) {
		// getItem returns the row map that changeData built for the tapped position.
		Map<String, Object> resuleMap = (Map<String, Object>) listView
				.getAdapter().getItem(arg2);
		GuiLinDocOrderRegDateDto dto = (GuiLinDocOrderRegDateDto) resuleMap
				.get("Dto");
		// The time-point list goes under key "Dto", which SelectExpertRegPointActivity reads. The
		// Serializable cast fails at run time if getSchemalDtos returns a list type that is not
		// serializable.
		Intent intent = new Intent(this, SelectExpertRegPointActivity.class);
		// 时间点数据
		intent.putExtra("Dto",
				(Serializable) dto.getSchemalDtos());
		startActivity(intent);
	}

	/**
	 * Keys and view ids pair by position, so changing one array without the other shifts the
	 * columns; the noon text lands in tv_reg_week.
	 */
	private void iniUI() {
		SimpleAdapter adapter = new SimpleAdapter(this, listViewData,
				R.layout.list_item_expert_regisiter_date1, new String[] {
						"seeDate", "noonId", "regRemaind", "totalFee",
						"childFee" }, new int[] { R.id.tv_date,
						R.id.tv_reg_week, R.id.tv_reg_amount1,
						R.id.tv_reg_fee, R.id.tv_child_fee });

		plv_list_view.setAdapter(adapter);
		setEmptyview(plv_list_view);
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.SelectExpertDateActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				SelectExpertDateActivity.this.finish();
			}
		});
	}
}
