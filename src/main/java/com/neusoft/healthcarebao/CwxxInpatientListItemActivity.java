/*
 * Shows one day's inpatient fee items for a card id and hospital date passed as string extras.
 * onInit finds the views and creates the service. onLoadData queries the fee items for that card
 * and date, and changeData maps them for the adapter. iniUi, run from onHandleMessage, fills the
 * list and a summary bar showing the date and the summed cost.
 */
package com.neusoft.healthcarebao;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IFinanceService;
import com.neusoft.healthcarebao.zszl.dto.QueryInpatientFeeItemListDto;
import com.neusoft.healthcarebao.zszl.dto.QueryInpatientSpendListDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CwxxInpatientListItemActivity extends HealthcarebaoNetworkActivity {	
	private ListView listView;
	private IFinanceService service;
	private List<Map<String, Object>> listViewData;
	private TextView time;
	private TextView total;
	private String cardId;
	private String hospitalDate;
	private LinearLayout bar;
	private QueryInpatientSpendListDto queryInpatientSpendListDto;

	/**
	 * Called from onInit after listViewData is first set, so the list created here replaces that
	 * one; both lists start empty.
	 */
	private void newField() {
		service = app.getServiceFactory().CreateFinanceService();
		listViewData = new ArrayList<Map<String, Object>>();
	}


	private void iniUi() {
		// The summary bar is made visible only when items exist; otherwise the toast is shown and
		// the bar keeps the visibility set by its layout.
		if (listViewData.size() != 0 && listViewData != null) {
			bar.setVisibility(View.VISIBLE);
			time.setText(hospitalDate);
			double money = 0.0;
			for (int i = 0; i < listViewData.size(); i++) {
				try {
					// Each cost is parsed from its text form; a null cost throws inside the try
					// and is skipped in the same way as a non-numeric one.
					money += Double.valueOf(listViewData.get(i).get("totalCost").toString());
				} catch (Exception e) {
					// entries without a numeric cost are left out of the total
				}
			}
			// Formats to two decimals: costs "12.5" and "3" give 15.50.
			total.setText(String.format("%.2f", Double.valueOf(money)));
			
			// Each key binds to the view in the same position: item name, count, total fee, unit
			// shown as the specification, and department.
			SimpleAdapter adapter = new SimpleAdapter(CwxxInpatientListItemActivity.this, listViewData, R.layout.list_item_in_pay_detail,
					new String[] {"orderItemName","count", "totalCost","unit" ,"deptName"},
					new int[] {R.id.tv_item_name, R.id.tv_count, R.id.tv_total_fee ,R.id.tv_specification,R.id.tv_item_bq});
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					
				}
			});
		}else{
			Toast.makeText(CwxxInpatientListItemActivity.this, "暂无住院消费数据", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("住院一日清单明细");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	private List<Map<String, Object>> changeData(List<QueryInpatientFeeItemListDto> regLists) {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (regLists == null || regLists.size() == 0) {
			return list;
		}
		Map<String, Object> map;
		for (QueryInpatientFeeItemListDto dto : regLists) {
			map = new HashMap<String, Object>();
			map.put("count", dto.getCount());
			map.put("orderItemName", dto.getOrderItemName());
			map.put("deptName", dto.getDeptName());
			map.put("totalCost", dto.getTotalCost());//消费数目
			map.put("unit", dto.getUnit());//规格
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
		// Either extra can be missing, in which case null is passed on to the fee query.
		cardId = getIntent().getStringExtra("cardId");
		hospitalDate = getIntent().getStringExtra("hospitalDate");
		listView =  this.findViewById(R.id.card_his);
		listViewData = new ArrayList<Map<String, Object>>();
		bar = this.findViewById(R.id.bar);
		time = this.findViewById(com.jph.takephoto.R.id.time);
		total =  this.findViewById(R.id.total);
		newField();
		initActionBar();
	}
	

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<QueryInpatientFeeItemListDto>> datas = service.QueryInpatientFeeItemList(cardId,hospitalDate);
		listViewData = changeData(datas.getReturnValue());
	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
	}
}
