/*
 * Shows one paid outpatient prescription. The record arrives as a serialized
 * NotPayPrescriptionList2VO under the "ClinicPaidDto" extra, which ClinicPaidListAcitivity puts
 * there when a row is tapped. onInit binds the views and reads that record. onLoadData turns its
 * line items into adapter rows without any service call, and onHandleMessage fills the header
 * fields and the list. Because the record field is shared by all three steps, onInit must run
 * before the others, and onLoadData must run before iniUi.
 */
package com.neusoft.healthcarebao.clinicpay.history;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.cloudclinic.newcloudclinic.NotPayPrescriptionList2VO;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IClinicPayService;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClinicPaidDetail2Activity extends HealthcarebaoNetworkActivity {

	private IClinicPayService service;

	/**
	 * Record shown on this screen. It is null if the extra is missing, and then onLoadData throws
	 * a NullPointerException on getItems().
	 */
	private NotPayPrescriptionList2VO clinicPaidDto;

	private TextView tv_detail_no;
	private TextView tv_detail_cost;
	private TextView tv_detail_date;
	private TextView invoiceNoTxt;
	private TextView tv_detail_dep;
	private TextView tv_detail_doctorname;
	private TextView tv_patient_name;
    private TextView tv_card_no;
    /**
     * Rows for the line-item list, one map per item, keyed by the names iniUi passes to
     * SimpleAdapter.
     */
    private List<Map<String,Object>> listViewData;
    private ListView listView;

    
    @Override
	protected int onGetLayout() {
		return R.layout.activity_clinic_paid_detail;
	}

	@Override
	protected void onInit() {
		service = app.getServiceFactory().CreateClinicPayService();
		tv_detail_no = (TextView) findViewById(R.id.tv_detail_no);
		tv_detail_cost = (TextView) findViewById(R.id.tv_detail_cost);
		tv_detail_date = (TextView) findViewById(R.id.tv_detail_date);
		invoiceNoTxt=(TextView)findViewById(R.id.invoiceNoTxt);
		tv_detail_dep = (TextView) findViewById(R.id.tv_detail_dep);
		tv_detail_doctorname = (TextView) findViewById(R.id.tv_detail_doctorname);
		tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		listView = (ListView)findViewById(R.id.lv_detail);
		Intent intent = this.getIntent();
		// A missing key makes getSerializableExtra return null, and the cast keeps it null.
		clinicPaidDto = (NotPayPrescriptionList2VO) intent.getSerializableExtra("ClinicPaidDto");
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
	    // Only converts data already taken from the intent. A null or empty item list gives an
	    // empty list, so the adapter never gets null.
	    listViewData =changeData(clinicPaidDto.getItems());
	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
	}

	private void iniUi() {
		tv_card_no.setText(clinicPaidDto.getCardNo());
		tv_detail_cost.setText(clinicPaidDto.getTotalFee());
		// The operation date is stored as a string of digits and parsed to long before formatting.
		// A null or non-numeric value makes Long.parseLong throw NumberFormatException.
		tv_detail_date.setText(DateTimeUtil.getDateTimeText(Long.parseLong(clinicPaidDto.getOperDate())));
		tv_detail_dep.setText(clinicPaidDto.getExecDeptName());
		tv_detail_doctorname.setText(clinicPaidDto.getRecipeDrName());
		tv_detail_no.setText(clinicPaidDto.getRecipeNo());
		tv_patient_name.setText(clinicPaidDto.getPatientName());
		invoiceNoTxt.setText(clinicPaidDto.getInvoiceNo());
		// SimpleAdapter pairs from-keys with view ids by position, so Count, the fifth key, goes
		// to tv_count. Reordering one array without the other mislabels columns, but the order of
		// puts in changeData does not matter.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listViewData, R.layout.list_item_clinic_pay_detail,
				new String[] { "ItemName","Specification","Unit","UnitPrice","Count","TotalCost"}, new int[] { R.id.tv_item_name, R.id.tv_specification,
						R.id.tv_unit, R.id.tv_unit_price, R.id.tv_count, R.id.tv_total_fee });
		listView.setAdapter(simpleAdapter);
	}
	
	

	@Override
	protected void onSave() throws NetworkException {
		
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("门诊缴费记录详情");
		actionBar.setShowHome(true);
		// The home button only closes this screen.
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
	/**
	 * Copies six getters per item onto the adapter keys, keeping list order. For example, three
	 * items give three maps of six entries each.
	 */
	private List< Map<String, Object>>  changeData(List<NotPayPrescriptionList2VO.NotPayPrescriptionListVO_Item> regLists) {
		List<Map<String, Object>>  result = new ArrayList<Map<String, Object>>();
		if (regLists == null || regLists.size() == 0) {
			return result;
		}
		for (NotPayPrescriptionList2VO.NotPayPrescriptionListVO_Item dto: regLists) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ItemName", dto.getItemName());
			map.put("Specification", dto.getItemSpec());
			map.put("Unit", dto.getStockUnit());
			map.put("UnitPrice", dto.getItemPrice());
			map.put("TotalCost", dto.getTotalFee());
			map.put("Count",  dto.getItemNum());
			result.add(map);
		}
		return result;
	}
	
}
