/*
 * Lists a patient's paid outpatient prescriptions and opens ClinicPaidDetail2Activity for the
 * tapped one. onInit picks the card number, onLoadData fetches the records through
 * IClinicPayService and posts a Message, and onHandleMessage either builds the list or shows a
 * toast. A Message what of 0 means rows are ready in listViewData, and -1 carries a "no payment
 * records" text in obj. Each row map also keeps the full record under "Dto", so the click handler
 * passes it on without another query.
 */
package com.neusoft.healthcarebao.clinicpay.history;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.cloudclinic.newcloudclinic.NotPayPrescriptionList2VO;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IClinicPayService;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClinicPaidListAcitivity extends HealthcarebaoNetworkActivity  {

	private PullRefreshListView pullListView;
	private IClinicPayService service;
	private List<Map<String, Object>> listViewData;
    
//    就诊卡号
    private String cardNo;
    /**
     * This field and cardNoId are overwritten for every record in changeData, so after a load they
     * hold the last record's values.
     */
    private String patientName;
    private String cardNoId;
    
    
	@Override
	protected int onGetLayout() {
		return R.layout.acitivity_clinic_pay_list;
	}

	@Override
	protected void onInit() {
		initActionBar();
		// A FamilyMemberDto extra wins. The plain "cardNo" string extra is read only when that
		// extra is absent, and cardNo stays null if neither is given.
		FamilyMemberDto familyMemberDto = (FamilyMemberDto) this.getIntent().getSerializableExtra("FamilyMemberDto");
		if(familyMemberDto!=null){
			cardNo = familyMemberDto.getCardNo();
		}else{
			cardNo = (String) this.getIntent().getStringExtra("cardNo");
		}
		service = app.getServiceFactory().CreateClinicPayService();
		pullListView = (PullRefreshListView) findViewById(R.id.plv_list_view);
		// Starts empty so the field is never null before the first load.
		listViewData = new ArrayList<Map<String, Object>>();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		List<NotPayPrescriptionList2VO> regLists = service.queryClinicPaidList(cardNo);
		Message msg = new Message();
		// Null and empty results are handled alike. Both post what -1 and leave listViewData
		// unchanged.
		if (regLists == null || regLists.isEmpty()) {
			msg.what = -1;
			msg.obj = "没有缴费记录";
		} else {
			msg.what = 0;
			listViewData = changeData(regLists);
		}
		setMessage(msg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2004 with RESULT_OK rebuilds the action bar. The superclass still
		// receives every result.
		if (requestCode == 2004 && resultCode == RESULT_OK) {
			initActionBar();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == 0) {
			iniUi();
		} else {
			// Any what other than 0 shows obj as text, falling back to an "unable to get
			// information" message when obj is null.
			ToastUtil.makeText(this, msg.obj == null ? "无法获取信息" : msg.obj.toString()).show();;
		}
	}

	private void iniUi() {
		// Keys pair with view ids by position. The "Dto" entry is not in the key array, so it is
		// carried but never displayed.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listViewData, R.layout.list_item_clinic_paid,
				new String[] { "PrescriptionId","DateTimeText","DeptName","DocName","TotalCost","PatientName","CardNo","invoiceNo"}, new int[] { R.id.tv_group_id,R.id.tv_datetime,
						R.id.tv_dept, R.id.tv_doc,R.id.tv_total_fee,R.id.tv_patient_name,R.id.tv_card_no,R.id.invoiceNoTxt });
		pullListView.setAdapter(simpleAdapter);
		setEmptyview(pullListView);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listViewItemClick(parent, position);
			}
		});
	}

	private List<Map<String, Object>> changeData(List<NotPayPrescriptionList2VO> regLists) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		if (regLists == null || regLists.size() == 0) {
			return result;
		}
		for (NotPayPrescriptionList2VO dto : regLists) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Long.parseLong throws NumberFormatException on a null or non-digit date, which
			// aborts the whole conversion.
			map.put("DateTimeText", DateTimeUtil.getDateTimeText(Long.parseLong(dto.getOperDate())));
			map.put("DeptName", dto.getExecDeptName());
			map.put("DocName", dto.getRecipeDrName());
			map.put("TotalCost",dto.getTotalFee());
			map.put("PatientName", dto.getPatientName());
			map.put("CardNo", dto.getCardNo());
			map.put("PrescriptionId", dto.getRecipeNo());
			map.put("invoiceNo",dto.getInvoiceNo());
			map.put("Dto", dto);
			// These run for every record, so each field ends with the last record's value. With
			// records on cards A then B, cardNo becomes B, replacing the number read in onInit.
			patientName =  dto.getPatientName();
			cardNoId = dto.getCardNo();
			cardNo = dto.getCardNo();
			result.add(map);
		}
		return result;
	}

	private void listViewItemClick(AdapterView<?> parent, int position) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, ClinicPaidDetail2Activity.class);
		NotPayPrescriptionList2VO dto = (NotPayPrescriptionList2VO) map.get("Dto");
		Bundle bundle=new Bundle(); 
		// "ClinicPaidDto" is the key ClinicPaidDetail2Activity reads in its onInit.
		bundle.putSerializable("ClinicPaidDto", dto);		
		intent.putExtras(bundle); 
		startActivity(intent);
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("门诊缴费记录");
		actionBar.setShowHome(true);
		// The home button closes the list screen.
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
}
