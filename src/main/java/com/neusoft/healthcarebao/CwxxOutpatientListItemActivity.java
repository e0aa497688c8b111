/*
 * Shows one outpatient payment, with header fields taken from the record passed in and a list of
 * its fee items. onInit reads the QueryOutpatientSpendListDto from the "OutPatientDto" extra,
 * creates the finance service and looks up the header TextViews and the ListView. onLoadData asks
 * for the fee items using the record's cardId, prescriptionId and visitUid, and changeData turns
 * them into row maps. onHandleMessage writes the header text from the same record and binds the
 * item maps. Both loading and display read that record, so onInit must set it before either one
 * runs.
 */
package com.neusoft.healthcarebao;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IFinanceService;
import com.neusoft.healthcarebao.zszl.dto.QueryOutpatientFeeItemListDto;
import com.neusoft.healthcarebao.zszl.dto.QueryOutpatientSpendListDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CwxxOutpatientListItemActivity  extends HealthcarebaoNetworkActivity {

	private List<Map<String, Object>> listViewData;
	private ListView listView;
	private String cardId;
	private String orderGroupId;
	/**
	 * Record handed over by the list screen. It supplies the query keys and every header value.
	 */
	private QueryOutpatientSpendListDto queryOutpatientSpendListDto;
	private IFinanceService service;
	/**
	 * Header views, filled by iniUi from the passed record.
	 */
	private TextView tv_detail_no;
	private TextView tv_detail_cost;
	private TextView tv_detail_date;
	private TextView tv_detail_dep;
	private TextView tv_detail_doctorname;
	private TextView tv_patient_name;
	private TextView tv_card_no;
	@Override
	protected int onGetLayout() {
		return R.layout.activity_clinic_paid_detail;
	}

	@Override
	protected void onInit() {
		// Expects a QueryOutpatientSpendListDto under "OutPatientDto", as the list screen sends.
		// If the extra is missing, this is null and later field access throws.
		queryOutpatientSpendListDto=(QueryOutpatientSpendListDto)getIntent().getSerializableExtra("OutPatientDto");
		this.service=app.getServiceFactory().CreateFinanceService();
		tv_detail_no=(TextView) findViewById(R.id.tv_detail_no);
		tv_detail_cost=(TextView) findViewById(R.id.tv_detail_cost);
		tv_detail_date=(TextView) findViewById(R.id.tv_detail_date);
		tv_detail_dep=(TextView) findViewById(R.id.tv_detail_dep);
		tv_detail_doctorname=(TextView) findViewById(R.id.tv_detail_doctorname);
		tv_patient_name=(TextView) findViewById(R.id.tv_patient_name);
		tv_card_no=(TextView) findViewById(R.id.tv_card_no);
		listView=(ListView) findViewById(R.id.lv_detail);
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// The three fields are read directly rather than through getters; together they pick the
		// prescription whose items are fetched. A NetworkException propagates to the caller.
		ResultDto<List<QueryOutpatientFeeItemListDto>> datas=service.QueryOutpatientFeeItemList(queryOutpatientSpendListDto.cardId, 
				queryOutpatientSpendListDto.prescriptionId, queryOutpatientSpendListDto.visitUid);
		// changeData turns a null return value into an empty list, so iniUi always has a list to
		// bind.
		this.listViewData=changeData(datas.getReturnValue());
		
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Any message rebuilds the whole screen.
		iniUi();
		
	}
	private void iniUi(){
		// Header values come from the passed record, not from the fee-item response, so they
		// appear even when the item list is empty.
		tv_card_no.setText(queryOutpatientSpendListDto.getCardNo());
		tv_detail_cost.setText(queryOutpatientSpendListDto.getTotalFee());
		tv_detail_date.setText(queryOutpatientSpendListDto.getPayDateTimeText());
		tv_detail_dep.setText(queryOutpatientSpendListDto.getDeptName());
		tv_detail_doctorname.setText(queryOutpatientSpendListDto.getDoctorName());
		tv_detail_no.setText(queryOutpatientSpendListDto.getPrescriptionId());
		tv_patient_name.setText(queryOutpatientSpendListDto.getPatientName());
		// Six keys map by position to six views: for example "unitPrice" fills tv_unit_price and
		// "totalCost" fills tv_total_fee. Keys such as "ownCost", "pubCost", "payCost" and "Dto"
		// are stored in each row but not shown.
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, listViewData,
				R.layout.list_item_clinic_pay_detail, new String[] {"orderItemName","specification","unit", "unitPrice",
						"count","totalCost" }, 
				new int[] {R.id.tv_item_name,R.id.tv_specification,R.id.tv_unit, R.id.tv_unit_price,
						R.id.tv_count,R.id.tv_total_fee });
		listView.setAdapter(mSimpleAdapter);
		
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
		actionBar.setTitle("门诊详情");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				CwxxOutpatientListItemActivity.this.finish();

			}
		});
	}

	/**
	 * Builds one map per fee item, in response order. Null or empty input gives an empty list,
	 * never null.
	 */
	private List<Map<String, Object>> changeData (
			List<QueryOutpatientFeeItemListDto> regLists){
		List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
		if (regLists != null && regLists.size() != 0) {
			for (QueryOutpatientFeeItemListDto dto : regLists) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orderItemId", dto.getOrderItemId());
				map.put("orderItemName",dto.getOrderItemName());
				map.put("orderType", dto.getOrderType());
				map.put("execDeptId",dto.getExecDeptId());
				map.put("execDeptName", dto.getExecDeptName());
				map.put("unit", dto.getUnit());
				map.put("unitPrice", dto.getUnitPrice());
				map.put("count", dto.getCount());
				map.put("totalCost", dto.getTotalCost());
				map.put("ownCost", dto.getOwnCost());
				map.put("pubCost", dto.getPubCost());
				map.put("payCost", dto.getPayCost());
				map.put("specification", dto.getSpecification());
				map.put("appointmentFlag", dto.getAppointmentFlag());

				// Keeps the item object alongside its separate fields.
				map.put("Dto", dto);
				list.add(map);

			}
		}
		return  list;
	}

}
