/*
 * Lists a patient's clinic prescriptions awaiting payment and opens the detail screen for the one
 * tapped. onInit takes the card ID, name and card number from the FamilyMemberDto extra.
 * onLoadData asks IClinicPayService for prescriptions by card ID and flattens them with
 * changeData, and onHandleMessage then binds those rows in iniUi. listViewData is shared between
 * loading and binding, so iniUi depends on onLoadData having replaced it first. Tapping a row
 * forwards the patient fields and that row's PrescriptionDto to ClinicPayDetailActivity.
 */
package com.neusoft.healthcarebao.clinicpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IClinicPayService;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.PrescriptionDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门诊缴费
 */
public class ClinicPayActivity extends HealthcarebaoNetworkActivity {

	/** actionbar */
	private ActionBar actionBar;
	/** 门诊缴费信息service */
	private IClinicPayService service;
	/** 当前选中的就诊卡编号（住院诊疗卡编号） */
	private String cardNoId;
	/** 患者姓名 */
	private String patientName;
	/** 当前选中的就诊卡卡号 */
	private String cardNo;
	/** 上拉刷新ListView */
	private PullRefreshListView pullListView;
	/** ListView显示数据 */
	private List<Map<String, Object>> listViewData;
	/** 当前选中的患者信息 */
	private FamilyMemberDto familyMemberDto;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_register_common_pull_list_view;
	}

	@Override
	protected void onInit() {
		// 初始化ActionBar
		initActionBar();

		// 初始化门诊缴费记录service
		service = this.app.getServiceFactory().CreateClinicPayService();
		// Without the extra, cardNoId, patientName and cardNo stay null, and the null card ID is
		// what onLoadData sends to the service.
		if(this.getIntent().getSerializableExtra("FamilyMemberDto")!=null){
			// 接收上个画面传过来的FamilyMemberDto
			this.familyMemberDto = (FamilyMemberDto) this.getIntent()
					.getSerializableExtra("FamilyMemberDto");
			this.cardNoId = familyMemberDto.getCardNoId();
			this.patientName = familyMemberDto.getName();
			this.cardNo = familyMemberDto.getCardNo();
		}
		pullListView = (PullRefreshListView) this
				.findViewById(R.id.plv_list_view);
		// Starts empty so listViewData is not null before the first load replaces it.
		listViewData = new ArrayList<Map<String, Object>>();
	}

	@Override
	protected void onLoadData() throws NetworkException {

		ResultDto<List<PrescriptionDto>> data = service
				.queryClinicPayItemList(cardNoId);
		// changeData returns an empty list for a null or empty return value, so iniUi always
		// receives a list, possibly with no rows.
		listViewData = changeData(data.getReturnValue());
	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
	}

	private void iniUi() {

		// The home action becomes refresh only when at least one row loaded; otherwise the back
		// action set in initActionBar stays in place.
		if (listViewData != null && listViewData.size() > 0 && this.actionBar != null) {
			this.actionBar.setHomeAction(new ActionBar.IntentAction(this, null,
					R.drawable.refresh) {
				@Override
				public void performAction(View view) {
					refreshData();
				}

			});
		}

		// The from keys must match the keys changeData writes; "Dto" is left out because it
		// carries the object for the click handler, not display text.
		SimpleAdapter adapter = new SimpleAdapter(this, listViewData,
				R.layout.list_item_clinic_pay, new String[] { "PrescriptionId",
						"DateTimeText", "DeptName", "DocName", "TotalCost" },
				new int[] { R.id.tv_group_id, R.id.tv_datetime, R.id.tv_dept,
						R.id.tv_doc, R.id.tv_total_fee });

		pullListView.setAdapter(adapter);
		setEmptyview(pullListView);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View arg1,
					int position, long arg3) {
				listViewItemClick(listView, position);
			}
		});
	}

	private void listViewItemClick(AdapterView<?> listView, int position) {

		// Items are the maps built by changeData, so the "Dto" entry holds this row's
		// PrescriptionDto.
		Map<String, Object> ad = (Map<String, Object>) ((AdapterView<?>) listView)
				.getAdapter().getItem(position);
		Intent clinicPayIntent = new Intent(ClinicPayActivity.this,
				ClinicPayDetailActivity.class);

		PrescriptionDto dto = (PrescriptionDto) ad.get("Dto");
		Bundle bundle = new Bundle();
		// These extra names are the ones ClinicPayDetailActivity reads. That screen also reads
		// "from", "cloudClinicFlag" and "NotPayPrescriptionListVO", which are not set here. So it
		// gets from = 0 and a null flag (the plain detail layout), and loads the items itself.
		bundle.putSerializable("PrescriptionDto", dto);
		clinicPayIntent.putExtras(bundle);
		clinicPayIntent.putExtra("patientName", patientName);
		clinicPayIntent.putExtra("cardNoId", cardNoId);
		clinicPayIntent.putExtra("cardNo", cardNo);
		startActivity(clinicPayIntent);
	}

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.ClinicPayActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	/**
	 * 处理 门诊缴费记录数据
	 * @param regLists
	 */
	private List<Map<String, Object>> changeData(List<PrescriptionDto> regLists) {
		// Each row map uses the adapter's key names; a null or empty input yields an empty list
		// rather than null.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (regLists != null && regLists.size() != 0) {
			for (PrescriptionDto dto : regLists) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("DateTimeText", dto.getOrderDateTimeText());
				map.put("DeptName", dto.getOrderDeptName());
				map.put("DocName", dto.getOrderDocName());
				map.put("TotalCost", dto.getOrderTotalCost());
				map.put("PrescriptionId", dto.getPrescriptionId());
				map.put("Dto", dto);
				list.add(map);
			}
		}
		return list;
	}

}
