/*
 * Shows a family member's card balance and links to the card history, inpatient and outpatient
 * spending screens. onInit only opens the member picker with request 1501. The views, service and
 * action bar are set up when that request returns OK, after which refreshData starts a load.
 * onLoadData fetches the balance for the member's card id, changeData wraps it in a one-entry
 * list, and iniUi shows the balance. Until a member is picked, service is null and isLoadData
 * reports false.
 */
package com.neusoft.healthcarebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.SelectFamilyMember;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IFinanceService;
import com.neusoft.healthcarebao.zszl.dto.BalanceDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CwxxMainActivity extends HealthcarebaoNetworkActivity {
	private TextView name;
	private TextView card_number;
	private LinearLayout card_yue;
	private LinearLayout zhuyuan_info;
	private LinearLayout menzhen_info;
	private LinearLayout card_chongzhi;
	private TextView card_price;
	private IFinanceService service;
	private List<Map<String, Object>> listViewData;
	private String cardId;
	private FamilyMemberDto member;
	
	/**
	 * Must run before the member's name and card number are written, because it finds those views.
	 * Each link passes the chosen member under "FamilyMemberDto", the key the child screens read.
	 */
	private void newUiView() {
		name = (TextView) this.findViewById(R.id.name);
		card_number = (TextView) this.findViewById(R.id.card_number);
		card_price = (TextView) this.findViewById(R.id.card_price);
		card_yue = (LinearLayout) this.findViewById(R.id.card_yue);
		zhuyuan_info = (LinearLayout) this.findViewById(R.id.zhuyuan_info);
		menzhen_info = (LinearLayout) this.findViewById(R.id.menzhen_info);
		card_chongzhi = (LinearLayout) this.findViewById(R.id.card_chongzhi);
		 card_yue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CwxxMainActivity.this, CwxxCardInfo.class);
				intent.putExtra("FamilyMemberDto", member);
				CwxxMainActivity.this.startActivity(intent);

			}
		});
       //住院信息
		zhuyuan_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CwxxMainActivity.this, CwxxInPatientListActivity.class);
				intent.putExtra("FamilyMemberDto", member);
				CwxxMainActivity.this.startActivity(intent);

			}
		});
		 	
		//门诊消费信息
		menzhen_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CwxxMainActivity.this, CwxxOutPatientListActivity.class);
				intent.putExtra("FamilyMemberDto", member);
				CwxxMainActivity.this.startActivity(intent);
					
			}
		});
			
		//卡充值
		card_chongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	private void newField() {
		service = app.getServiceFactory().CreateFinanceService();
		listViewData = new ArrayList<Map<String, Object>>();
	}

	/*
	 * 初始化iu界面数据
	 */
	private void iniUi() {
		// The list holds at most the single balance map from changeData; the balance value's text
		// form is shown with the yuan suffix appended.
		if (!listViewData.isEmpty()) {
			card_price.setText(listViewData.get(0).get("balance") + "元");
		}
	}

	/*
	 * 初始化 actionBar
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("财务信息");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	/**
	 * 封装后台返回的值
	 */
	private List<Map<String, Object>> changeData(BalanceDto balanceDto) {

		// Always returns a one-map list; balanceDto must not be null, and onLoadData checks this
		// before calling.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;

			map = new HashMap<String, Object>();

			map.put("balance", balanceDto.getBalance());//就诊卡余额
			map.put("payTotalCost", balanceDto.getPayTotalCost());

			map.put("Dto",balanceDto);//每一条的信息

			list.add(map);
		return list;
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_caiwuxx;
	}

	@Override
	protected void onInit() {
		// Nothing else is initialised here. If the picker is cancelled or returns another result,
		// the views stay unset and no balance is loaded.
		SelectFamilyMember.GotoFamilyMember(this, 1501);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1501 &&
				resultCode == Activity.RESULT_OK){
			newUiView();
			newField();
			initActionBar();
			// The picked member is kept so the click handlers can pass it on to the child screens.
			member = (FamilyMemberDto) data.getSerializableExtra("FamilyMemberDto");
			cardId = member.getCardNoId();
			name.setText(member.getName());
			card_number.setText(member.getCardNo());
			refreshData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
		
	

	@Override
	protected boolean isLoadData() {
		// Stays false until onActivityResult creates the service, which keeps a load from running
		// before a card id is known.
		return service != null;
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<BalanceDto> datas = service.GetCardBalance(cardId);
		// A null balance keeps the previous rows, so the balance already on screen stays
		// unchanged.
		if (datas.getReturnValue() != null) {
			listViewData = changeData(datas.getReturnValue());
		}

	}

	@Override
	protected void onHandleMessage(Message msg) {

		iniUi();
	}
}
