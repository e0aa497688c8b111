/*
 * Shows the card transaction history of a family member passed in the intent. onInit reads the
 * member's card id and creates the finance service. onLoadData asks the service for that card's
 * trades, and changeData turns them into row maps stored in listViewData. onHandleMessage then
 * calls iniUi, which binds the maps to the list or shows a toast when there are none; tapping a
 * row does nothing.
 */
package com.neusoft.healthcarebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IFinanceService;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.QueryCardTradeListDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CwxxCardInfo extends HealthcarebaoNetworkActivity {
	private ListView listView;
	private IFinanceService service;
	private List<Map<String, Object>> listViewData;
	private TextView total;
	private String cardId;
			
	private void newUiView() {
		
	}

	private void newField() {
		
	}


	private void iniUi() {
		
		
		// An empty result leaves no adapter set and only shows a short "no card consumption data"
		// toast.
		if (listViewData.size() != 0 && listViewData != null) {
			// Keys and view ids pair by position: tradeName goes to the state view, totalCost to
			// the amount, tradeTime and tradeTimeInfo to the two time views, and vancancy to the
			// balance view.
			SimpleAdapter adapter = new SimpleAdapter(CwxxCardInfo.this, listViewData, R.layout.card_his_item1,
					new String[] {"tradeName","totalCost", "tradeTime","vancancy","tradeTimeInfo"}, 
					new int[] {R.id.card_his_state,R.id.card_his_jine, R.id.card_his_time,R.id.card_his_yue,R.id.card_his_time_info });
			listView.setAdapter(adapter);
		}else{
			Toast.makeText(CwxxCardInfo.this, "暂无诊疗卡消费数据", Toast.LENGTH_SHORT).show();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
		});
	}
	
	private void listViewItemClick(AdapterView<?> adapterView, int itemPosition) {
		Map<String, Object> item = (Map<String, Object>) adapterView.getAdapter().getItem(itemPosition);	
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("卡消费信息");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	/**
	 * Converts each trade into a map keyed for the adapter and keeps the whole DTO under "Dto".
	 * Null or empty input yields an empty list rather than null, so iniUi can always call size on
	 * the result. Three trades give three maps in the same order.
	 */
	private List<Map<String, Object>> changeData(List<QueryCardTradeListDto> regLists) {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (regLists == null || regLists.size() == 0) {
			return list;
		}
		Map<String, Object> map;
		for (QueryCardTradeListDto dto : regLists) {
			map = new HashMap<String, Object>();

			map.put("totalCost", dto.getTotalCost());//消费数目
			map.put("tradeName", dto.getTradeName());//名字
			map.put("tradeTime", dto.getTradeTimeTest());//时间
			map.put("vancancy", dto.getVancancy());
			map.put("tradeTimeInfo", dto.getTradeTimeTestInfo());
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
		// The caller must put a FamilyMemberDto extra; without it getCardNoId is called on null
		// and onInit throws.
		FamilyMemberDto selectFamilyMemberDto = (FamilyMemberDto) getIntent().getSerializableExtra("FamilyMemberDto");
		cardId = selectFamilyMemberDto.getCardNoId();
		listView = (ListView) this.findViewById(R.id.card_his);
		service = app.getServiceFactory().CreateFinanceService();
		listViewData = new ArrayList<Map<String, Object>>();
		initActionBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On request 2030 returning OK, only the action bar is set up again; the data is not
		// reloaded here.
		if(requestCode == 2030 &&
				resultCode == Activity.RESULT_OK){
			initActionBar();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<QueryCardTradeListDto>> datas = service.GetCardInfo(cardId);
		// listViewData is replaced wholesale, so the empty list from onInit only matters if iniUi
		// runs before this load.
		listViewData = changeData(datas.getReturnValue());

	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
	}

		
}
