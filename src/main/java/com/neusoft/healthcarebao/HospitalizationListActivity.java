/*
 * Fetches the paid inpatient bills for the logged-in account's token and shows them as a list.
 * onLoadData creates the cost service, stores the bills in hospitalList and posts message 0.
 * onHandleMessage then turns the bills into row maps through changeData, shows a hint toast when
 * there are none, and binds name, date and paid amount to each row with a SimpleAdapter.
 * hospitalList is the state shared between the load step and the message step, so the message only
 * works after a load has filled it.
 */
package com.neusoft.healthcarebao;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.HospitalBillDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IInpatientCostService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalizationListActivity extends HealthcarebaoNetworkActivity {

	private IInpatientCostService registService;
	private ListView hospitalization_list;
	private List<HospitalBillDto> hospitalList;

	@Override
	protected int onGetLayout() {				
		return R.layout.hospitalization_list;
	}
	
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("住院交费记录");
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
	
	@Override
	protected void onInit() {		
		initActionBar();
		hospitalization_list = (ListView) findViewById(R.id.hospitalization_list);
	}

	@Override
	protected void onLoadData() throws NetworkException {
		
		// The service is created again on each load, and the returned list replaces hospitalList;
		// if the call throws NetworkException, setMessage is never reached and the list is not
		// rebuilt.
		registService = app.getServiceFactory().CreateInpatientCostService();
		hospitalList = registService.GetPaidBillByAccountRid(app.getToken());
		changeData();
		setMessage(0);

	}

	@Override
	protected void onHandleMessage(Message msg) {
		// changeData rebuilds the rows from hospitalList on every call; with no bills the toast
		// shows, and an empty adapter is still set below, so the list view is cleared.
		if (changeData()==null||changeData().size()==0) {
			String hint =getString(R.string.hint_no_find_dept);
			Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
		
		} 

		// Only PatientName, ShowDate and TotalPayCost are bound to views; the other keys ride
		// along in each row map but are not displayed.
		SimpleAdapter adapter = new SimpleAdapter(this, changeData(),
				R.layout.list_item_lization,
				new String[] { "PatientName", "ShowDate",

						"TotalPayCost" }, new int[] {
						R.id.tv_title,R.id.tv_info,
						R.id.tv_price });
		hospitalization_list.setAdapter(adapter);
	}

	// 做一个转换数据
	private List<Map<String, Object>> changeData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		@SuppressWarnings("unused")
		Map<String, Object> map = new HashMap<String, Object>();
		// hospitalList must already be set by onLoadData; each bill becomes one map, in the same
		// order as the service returned them.
		int len = hospitalList.size();

		for (int i = 0; i < len; i++) {
			Map<String, Object> mitem = new HashMap<String, Object>();
			// 病人名字
			mitem.put("PatientName",
					hospitalList.get(i).getPatientName());
			// The amount is the pay cost with the yuan suffix appended, e.g. a pay cost of 120.5
			// shows as "120.5元".
			mitem.put("TotalPayCost",hospitalList.get(i).getPayCost()+"元");

			mitem.put("DepartmentName",hospitalList.get(i)
					.getDepartmentName());
			mitem.put("VisitId", hospitalList.get(i).getVisitId());
			mitem.put("HisHospitalId",
				 hospitalList.get(i).getHisHospitalId());
			// A payment time equal to this fixed placeholder text is shown as "对账中" (reconciling)
			// instead of the raw time.
			if (hospitalList.get(i).getPaymentTimeText().equals("0001-01-0100:00:00")){
				mitem.put("ShowDate", "对账中");
			}else{
				mitem.put("ShowDate", hospitalList.get(i).getPaymentTimeText());
			}

			mitem.put("HisSettleDate",
					hospitalList.get(i).getHisSettleDate());
			list.add(mitem);
		}
		return list;
	}

}
