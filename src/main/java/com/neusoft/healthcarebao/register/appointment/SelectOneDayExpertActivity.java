/*
 * Shows one day's doctor schedule as a list and opens the next booking screen for a tapped doctor.
 * The schedule comes from the launching Intent. onInit binds the list view and action bar.
 * onLoadData converts the GuiLinDeptScheduleDto's doctor list into adapter rows and posts a
 * message whose what is 0 when data exists and 1 otherwise. onHandleMessage builds the adapter
 * only on 0, and each row keeps its source GuiLinRegDocDto for the click handler.
 */
package com.neusoft.healthcarebao.register.appointment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.zszl.dto.GuiLinDeptScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.GuiLinRegDocDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;
import com.neusoft.widget.PullRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 选择当天专家页面
public class SelectOneDayExpertActivity extends
		HealthcarebaoNetworkActivity {

	private PullRefreshListView pullListView;
	/**
	 * onLoadData replaces this field wholesale, so the adapter must be built only after that
	 * assignment, which is why iniUi waits for the what-0 message.
	 */
	private List<Map<String, Object>> listViewData;
	private IAppointmentRegistService service;

	// 视图赋值

	private void newUiView() {
		this.pullListView = (PullRefreshListView) this
				.findViewById(R.id.plv_list_view);
	}

	private void newField() {
		this.service = this.app.getServiceFactory()
				.CreateAppointmentRegistService();
		this.listViewData = new ArrayList<Map<String, Object>>();
	}

	private void iniUi() {
		// The key and view-id arrays are paired by position, so the fifth key "noonId" fills
		// R.id.tv_reg_noon; reordering one array without the other puts values in the wrong views.
		ImageAdapter imageAd = new ImageAdapter(SelectOneDayExpertActivity.this, this.listViewData,
				R.layout.list_item_regisiter_select_doctor_with_fee1, new String[] {
						"docName", "regLevelName", "regRemaind", "totalFee",
						"noonId", "docImageUrl", "childFee" }, new int[] {
						R.id.tv_doc_name, R.id.tv_specialty, R.id.tv_reg_amount,
						R.id.tv_reg_fee, R.id.tv_reg_noon, R.id.iv_head, R.id.tv_child_fee });
		this.pullListView.setAdapter(imageAd);
		setEmptyview(this.pullListView);
		this.pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						listViewItemClick(arg0, arg2);
					}
		});
	}

	private void listViewItemClick(AdapterView<?> listView, int arg2) {
		@SuppressWarnings("unchecked")
		Map<String, Object> item = (Map<String, Object>) listView.getAdapter()
				.getItem(arg2);
		// This works because changeData stores the original DTO in each row under "Dto"; a row
		// built elsewhere would give null here and fail on the next line.
		GuiLinRegDocDto dto = (GuiLinRegDocDto) item.get("Dto");

		Intent intent = new Intent(this, SelectExpertRegPointActivity.class);
		// Only the doctor's schedule list is forwarded, cast to Serializable so it can travel as
		// an Intent extra.
		intent.putExtra("Dto", (Serializable) dto.getSchemalDtos());
		this.startActivity(intent);
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);

		actionBar.setTitle(R.string.RegisterLocalSelectDoctorActivity_Title);
		actionBar.setShowHome(true);

		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				SelectOneDayExpertActivity.this.finish();
			}
		});
	}

	/**
	 * Builds one row map per doctor and relies on the caller to pass a non-null list. Fee and
	 * remaining-count values go in exactly as the getters return them.
	 */
	private List<Map<String, Object>> changeData(List<GuiLinRegDocDto> datas) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (GuiLinRegDocDto dto : datas) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("docName", dto.getDocName());
			map.put("regLevelName", dto.getRegLevelName());
			map.put("totalFee", dto.getTotalFee());
			map.put("childFee", dto.getChildFee());
			map.put("regRemaind", dto.getRegRemaind());
			map.put("docImageUrl", dto.getDocImageUrl());
			// Maps period codes "1" to "4" to display labels for morning, noon, afternoon and
			// evening; for "3" the row shows the afternoon label. Any other code, null included,
			// leaves "noonId" absent from the map.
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

	@Override
	protected int onGetLayout() {

		return R.layout.activity_register_common_pull_list_view1;
	}

	@Override
	protected void onInit() {
		this.newUiView();
		this.newField();
		this.initActionBar();

	}

	@Override
	protected void onLoadData() throws NetworkException {
		GuiLinDeptScheduleDto dto = (GuiLinDeptScheduleDto) this.getIntent().getSerializableExtra("dto");

		Message msg = new Message();
		// A missing extra or a null list sends what 1, which onHandleMessage ignores, so no
		// adapter is attached.
		if (dto != null && dto.getList() != null) {
			msg.what = 0;
			this.listViewData = this.changeData(dto.getList());
		} else {
			msg.what = 1;
		}
		this.setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == 0) {
			this.iniUi();
		}
	}

}
