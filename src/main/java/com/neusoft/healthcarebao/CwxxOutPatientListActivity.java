/*
 * Lists the outpatient spending records for one card and opens a detail screen for the row the
 * user taps. onInit reads the card id from the FamilyMemberDto intent extra, creates the finance
 * service and sets up the action bar. onLoadData then queries the spend records for that card, and
 * changeData turns each record into a row map. onHandleMessage binds those maps to the ListView
 * through a SimpleAdapter. Each row map also holds the record object under "Dto", and the click
 * listener passes it to CwxxOutpatientListItemActivity as the "OutPatientDto" extra.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.SelectFamilyMember;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IFinanceService;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.QueryOutpatientSpendListDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CwxxOutPatientListActivity extends HealthcarebaoNetworkActivity {
	/**
	 * Row maps built by changeData. onInit sets this to an empty list, so iniUi still has a list
	 * to bind when the query returns nothing.
	 */
	private List<Map<String, Object>> listViewData;
	private ListView listView;
	/**
	 * Card id of the chosen family member; it is the only argument passed to
	 * QueryOutpatientSpendList.
	 */
	private String cardId;
	private String orderGroupId;
	private IFinanceService service;

	@Override
	protected int onGetLayout() {
		return  R.layout.card_his;
	}

	@Override
	protected void onInit() {
		// The card id is read from the FamilyMemberDto extra of the launching intent.
		final FamilyMemberDto temp = (FamilyMemberDto) getIntent()
				.getSerializableExtra("FamilyMemberDto");
		// The launching intent must carry a FamilyMemberDto. Without one, temp is null and this
		// call throws.
		this.cardId=temp.getCardNoId();
		listView = (ListView) findViewById(R.id.outpatient_list);
		// The service is created here, so onLoadData depends on onInit having run first.
		this.service=app.getServiceFactory().CreateFinanceService();
		this.listViewData = new ArrayList<Map<String, Object>>();
		initActionBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 家庭成员选择
		if (requestCode == 1501) {
			if (resultCode == RESULT_OK) {
				newUiView();
				newField();
				initActionBar();

			}
		}
		// Every result is still passed to the superclass, whether or not the code matches 1501.
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void newUiView(){
		
	}
	private void newField(){
		
	}
	@Override
	protected void onLoadData() throws NetworkException {
		// A NetworkException from the query is not caught here; it propagates out of onLoadData.
		ResultDto<List<QueryOutpatientSpendListDto>> datas=service.QueryOutpatientSpendList(cardId);
		// When the return value is null, listViewData keeps what it held before, which is the
		// empty list from onInit on the first load, and only a short toast is shown.
		if(datas.getReturnValue()!=null&&!datas.getReturnValue().equals("")){
			this.listViewData=changeData(datas.getReturnValue());
		}
		else{
			Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Every message rebuilds the list, whatever its what value.
		iniUi();
	}
	private void iniUi(){
		// An empty result only produces a toast. The adapter below is still attached, so the list
		// shows no rows.
		if(listViewData.size()==0||listViewData==null){
			Toast.makeText(this, "暂无诊疗卡消费数据", Toast.LENGTH_SHORT).show();
		}
		// Keys and view ids pair up by position: for example "payTime" fills tv_datetime and the
		// seventh key, "cardNo", fills tv_card_no. Keys that changeData stores but that are not
		// listed here, such as "visitUid" and "Dto", are not displayed.
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, listViewData,
				R.layout.outpaient_item, new String[] {"prescriptionId","payTime","deptName", "doctorName",
						"totalFee","patientName","cardNo" }, 
				new int[] {R.id.tv_group_id,R.id.tv_datetime,R.id.tv_dept, R.id.tv_doc,
						R.id.tv_total_fee,R.id.tv_patient_name,R.id.tv_card_no });
		listView.setAdapter(mSimpleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// getItem returns the same map changeData built for this row, so its "Dto" entry
				// is the original QueryOutpatientSpendListDto.
				Map<String, Object> ad =(Map<String, Object>) CwxxOutPatientListActivity.this.listView.getAdapter().getItem(arg2);
				Intent intent=new Intent(CwxxOutPatientListActivity.this,CwxxOutpatientListItemActivity.class);
				QueryOutpatientSpendListDto dto=(QueryOutpatientSpendListDto) ad.get("Dto");
				 Bundle bundle = new Bundle();
				 // "OutPatientDto" must match the key that CwxxOutpatientListItemActivity reads in
				 // its onInit.
				 bundle.putSerializable("OutPatientDto", dto);
				 intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
	}
	
	private void listViewItemClick(AdapterView<?> listView, int arg2) {
		Map<String, Object> ad = (Map<String, Object>) listView.getAdapter()
				.getItem(arg2);
		
	}

	/**
	 * Sets the title and makes the home button close this screen.
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("门诊列表");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				CwxxOutPatientListActivity.this.finish();

			}
		});
	}
	/**
	 * Builds one map per record, in the order the service returned them. Null or empty input
	 * returns an empty list rather than null, so callers can always bind the result.
	 */
	private List<Map<String, Object>> changeData (
			List<QueryOutpatientSpendListDto> regLists){
		List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
		if (regLists != null && regLists.size() != 0) {
			for (QueryOutpatientSpendListDto dto : regLists) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("cardId", dto.getCardId());
				map.put("deptName",dto.getDeptName());
				map.put("doctorName", dto.getDoctorName());
				map.put("id",dto.getId());
				map.put("name", dto.getName());
				map.put("patientIndex", dto.getPatientIndex());
				map.put("patientName", dto.getPatientName());
				// "payTime" holds the already formatted text from getPayDateTimeText.
				map.put("payTime", dto.getPayDateTimeText());
				map.put("prescriptionId", dto.getPrescriptionId());
				map.put("totalFee", dto.getTotalFee());
				map.put("visitUid", dto.getVisitUid());
				map.put("cardNo", dto.getCardNo());
				// The whole record is kept in the row so a tap can hand it on without another
				// lookup.
				map.put("Dto", dto);
				list.add(map);

			}
		}
		return  list;
	}
}
