/*
 * Lists a family member's hospital stays and opens a detail screen for the tapped one. onInit
 * reads the member from the intent and creates the finance service. onLoadData queries inpatient
 * spending for the member's card id, and changeData maps each stay for the adapter.
 * onHandleMessage calls iniUi to bind the rows, and a tap passes the card id and that stay's DTO
 * on to MainActivity.
 */
package com.neusoft.healthcarebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IFinanceService;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.QueryInpatientSpendListDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CwxxInPatientListActivity extends HealthcarebaoNetworkActivity {
	private ListView listView;
	private IFinanceService service;
	private List<Map<String, Object>> listViewData;
	private String cardId;
	private ListView lv;
	private String name;

	/**
	 * Recreates the service and clears the row data; it is called when request 2008 returns OK.
	 */
	private void newField() {
		 service = app.getServiceFactory().CreateFinanceService();
		listViewData = new ArrayList<Map<String, Object>>();
	}


	private void iniUi() {
		
		
		// The rows and the click listener are set only when data exists; an empty list shows a
		// toast instead.
		if (listViewData.size() != 0 && listViewData != null) {
			SimpleAdapter adapter = new SimpleAdapter(CwxxInPatientListActivity.this, listViewData, R.layout.intpaient_item,
					new String[] {"inHospitalNum","inTime", "outTime","preBalance","totalCost"}, 
					new int[] {R.id.inpatient_no,R.id.inpatient_intime, R.id.inpatient_outtime,R.id.inpatient_yjj,R.id.inpatient_total });
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// The row map is read back from the adapter at the tapped position, and its
					// "Dto" entry is the object changeData stored there.
					@SuppressWarnings("unchecked")
					Map<String, Object> adMap =  (Map<String, Object>) listView.getAdapter().getItem(arg2);
					
					Intent intent = new Intent(CwxxInPatientListActivity.this, MainActivity.class);
					QueryInpatientSpendListDto queryInpatientSpendListDto = (QueryInpatientSpendListDto) adMap.get("Dto");
					Bundle bundle=new Bundle();
					// cardId and the DTO go in as separate extras under "cardId" and
					// "QueryInpatientSpendListDto"; the receiving screen must read these exact
					// keys.
					intent.putExtra("cardId", cardId);
					bundle.putSerializable("QueryInpatientSpendListDto", queryInpatientSpendListDto);
					intent.putExtras(bundle);
					startActivity(intent);
			
				}
			});
		}else{
			Toast.makeText(CwxxInPatientListActivity.this, "暂无住院消费数据", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("住院列表");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	private List<Map<String, Object>> changeData(List<QueryInpatientSpendListDto> regLists) {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (regLists == null || regLists.size() == 0) {
			return list;
		}
		Map<String, Object> map;
		for (QueryInpatientSpendListDto dto : regLists) {
			map = new HashMap<String, Object>();

			map.put("preBalance", dto.getPreBalance());//预缴金
			map.put("totalCost", dto.getTotalCost());//费用
			map.put("inHospitalNum", dto.getInHospitalNum());//住院号
			map.put("inTime", dto.getInTime());//入住时间
			map.put("outTime", dto.getOutTime());//出院时间
			// hospitalDate is stored in the map but is not bound to any view in iniUi.
			map.put("hospitalDate", dto.getHospitalDate());//住院时间
			map.put("Dto", dto);//每一条的信息

			list.add(map);
		}
		return list;
	}
	

	@Override
	protected int onGetLayout() {	/* 浏览界面 */
		return R.layout.card_his;
	}

	@Override
	protected void onInit() {
		 service = app.getServiceFactory().CreateFinanceService();
			listViewData = new ArrayList<Map<String, Object>>();
			FamilyMemberDto dto = (FamilyMemberDto) getIntent().getSerializableExtra("FamilyMemberDto");
			// With no member extra, cardId and name stay null, and the later spending query
			// receives a null card id.
			if (dto != null && !dto.equals("")) {
				cardId = dto.getCardNoId();
				name = dto.getName();
			}
			// The screen reuses the card_his layout, so the list view id is the same one the card
			// history screen uses.
			listView = CwxxInPatientListActivity.this.findViewById(R.id.card_his);
		initActionBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 2008 &&
				resultCode == Activity.RESULT_OK){
			newField();
			initActionBar();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<QueryInpatientSpendListDto>> datas = service.QueryInpatientSpendList(cardId);
		listViewData = changeData(datas.getReturnValue());

	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
	}

		
}
