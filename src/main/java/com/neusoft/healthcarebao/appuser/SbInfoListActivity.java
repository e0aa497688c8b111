/*
 * Lists a family member's booked examination appointments. onInit reads the FamilyMemberDto passed
 * in the launching Intent and creates the cloud clinic service. onLoadData then queries
 * appointments by the member's hospital index and the app token, and changeData flattens each
 * record into a row map. The outcome is sent on through setMessage as a Message whose what is the
 * service's Rn code; onHandleMessage binds the rows to the pull-to-refresh list when that code is
 * 0 and shows a toast otherwise. changeData reads familyDto, so onInit must run before onLoadData.
 */
package com.neusoft.healthcarebao.appuser;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.SbHistoryDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约检查记录List
 *
 */
public class SbInfoListActivity extends HealthcarebaoNetworkActivity {
	private ICloudClinicService CloudClinicService;
	private PullRefreshListView listView;
	private List<Map<String, Object>> listViewData;
	private FamilyMemberDto familyDto;
	private String cardId;
	private int requestCode = 10;
	/**
	 * Binds listViewData, already filled by changeData, to the row layout; each key in the from
	 * array feeds the view id at the same index, so both arrays must keep the same length and
	 * order.
	 */
	private void iniUi() {

		SimpleAdapter adapter = new SimpleAdapter(this,
				listViewData,
				R.layout.list_item_sb_history,
				new String[] { "date", "deptName","validFlag","patientVisitNo", "patientName","cardNo" ,"name"},
				new int[] { R.id.tv_time,R.id.tv_dept,R.id.tv_state,R.id.tv_xh, R.id.tv_patient,R.id.tv_card_no,R.id.tv_name});
		listView.setAdapter(adapter);
		setEmptyview(listView);
		// Pulling down hands this list to refreshListView.
		listView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				SbInfoListActivity.this.refreshListView(listView);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				listViewItemClick(arg0,arg2);

			}
		});

	}


	private void listViewItemClick(AdapterView<?> listView,int arg2){
		@SuppressWarnings("unchecked")
		Map<String,Object> map = (Map<String, Object>)listView.getAdapter().getItem(arg2);
	}

	/**
	 * Returns an empty, non-null list for null or empty input, so the adapter built in iniUi never
	 * receives null.
	 */
	private List<Map<String, Object>> changeData(List<SbHistoryDto> datas){

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (datas==null||datas.size()==0){
			return  list;
		}

		for (SbHistoryDto dto : datas) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", dto.getTime());
			map.put("name", dto.getName());
			// The row date is dateText, a space, then time; the separate time key is stored but
			// not in iniUi's from array, so it is never shown.
			map.put("date", dto.getDateText() + " " + dto.getTime());
			// Patient name and card number come from the selected member, so they are identical on
			// every row.
			map.put("patientName", familyDto.getName());
			map.put("cardNo", familyDto.getCardNo());
			// Only flags "0" (cancelled) and "1" (booked) get a status label; any other value
			// leaves the validFlag key out of the map.
			if (dto.getValidFlag().equals("0")) {
				map.put("validFlag", "已取消");
			} else if (dto.getValidFlag().equals("1")) {
				map.put("validFlag", "已预约");
			}
			map.put("deptName", dto.getDeptName());
			map.put("patientVisitNo",dto.getPatientVisitNo());
			map.put("id", dto.getId());
			// The whole record is kept under Dto together with its id; neither key is bound to a
			// view.
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK for request code 2011 only re-runs initActionBar; every result still reaches
		// the superclass.
		if (requestCode == 2011 && resultCode == RESULT_OK) {
			initActionBar();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
		actionBar.setTitle("预约检查记录");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				SbInfoListActivity.this.finish();
			}
		});
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_sb_history_list;
	}


	@Override
	protected void onInit() {
		initActionBar();
		Intent intent = getIntent();
		familyDto = (FamilyMemberDto) intent.getSerializableExtra(FamilyMemberDto.class.getSimpleName());
		cardId = familyDto.getCardNoId();
		CloudClinicService = app.getServiceFactory().CreateCloudClinicService();
		listView = (PullRefreshListView) findViewById(R.id.sb_view);

	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<SbHistoryDto>> list =this.CloudClinicService.queryMachineAppointList(familyDto.getHospitalIndex(),app.getToken());
		Message msg = new Message();
		msg.what = list.getRn();
		// Rn 0 means success and the rows are converted; any other code puts the Rd text in obj
		// for the toast.
		if (list.getRn() ==0){
			listViewData = changeData(list.getReturnValue());		}else{
			msg.obj = list.getRd();
		}
		this.setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what==0){
			iniUi();
		}else{
			// Falls back to a fixed message when the service returned no Rd text.
			ToastUtil.makeText(this, msg.obj ==null ?"无法获取信息":msg.obj.toString()).show();
		}
	}
}
