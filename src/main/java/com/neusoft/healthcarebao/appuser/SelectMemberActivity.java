/*
 * Lets a logged-in user pick a family member and returns that member to the caller. When no user
 * is logged in, onInit starts LoginActivity, and a successful login makes onActivityResult re-run
 * onInit before refreshing. Otherwise onInit binds the views and the service. onLoadData fetches
 * members by token and the phone number stored in preferences, changeData turns them into row
 * maps, and iniUi shows either the list or an info panel. A tap returns the member's
 * FamilyMemberDto with RESULT_OK; the add button opens AddFamilyMemberActivity, and a successful
 * add triggers a refresh.
 */
package com.neusoft.healthcarebao.appuser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.util.BitmapUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择家庭成员
 * 
 *
 */
public class SelectMemberActivity extends HealthcarebaoNetworkActivity {
	private IAppUserService service;
	private ListView listView;
	private List<Map<String, Object>> listViewData;
	private Button btn_add;
	private boolean isHasOwn=false;
	private LinearLayout ly;
	private TextView tv_info;
	@Override
	protected int onGetLayout() {
		return R.layout.activity_familymemober;
	}
	@Override
	protected boolean isLoadData() {
		return app.isLogin();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestCodeLogin && resultCode == RESULT_OK) {
			this.onInit();
			refreshData();
		}else if (requestCode == requestCodeAdd && resultCode ==RESULT_OK){
			refreshData();
		}else if(resultCode == RESULT_CANCELED){
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * These codes tell login results from add results in onActivityResult; field initializers run
	 * at construction, so placing them after that method is harmless.
	 */
	private int requestCodeLogin = 10000;
	private int requestCodeAdd = 10002;
	@Override
	protected void onInit() {

		// 先判断是否登录
		if (!app.isLogin()) {
			Intent intent = new Intent(SelectMemberActivity.this,
					LoginActivity.class);
			
			startActivityForResult(intent, requestCodeLogin);
		}else{
			tv_info = (TextView)findViewById(R.id.tv_info);
			ly=(LinearLayout)findViewById(R.id.ly_info);
			service = app.getServiceFactory().CreateAppUserService();
			listView = (ListView) findViewById(R.id.plv_list_view);
			btn_add = (Button) findViewById(R.id.btn_add_memober);
			initActionBar();
		}

	}

	private void listViewItemClick(AdapterView<?> listView,int arg2){
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) listView.getAdapter().getItem(arg2);
		FamilyMemberDto dto;
		dto = (FamilyMemberDto) map.get("Dto");
		Intent intent =new Intent();
		Bundle bundle=new Bundle();
		// The member goes under the simple class name of FamilyMemberDto, the same key
		// SbInfoListActivity reads, and an isSelected flag is set to true.
		bundle.putSerializable(FamilyMemberDto.class.getSimpleName(), dto);
		intent.putExtras(bundle);
		//表明已选择就诊人
		intent.putExtra("isSelected", true);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<FamilyMemberDto>> data = service
				.GetFamilyMemberList(app.getToken(),preferences.getString("phone",""));
		listViewData = changeData(data.getReturnValue());

	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
	}

	private void iniUi() {
		// A null or empty list shows the ly_info panel with guidance text and hides the list;
		// otherwise the panel is hidden and the rows are bound through ImageAdapter.
		if(listViewData==null || listViewData.size()==0){
			ly.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			tv_info.setText("\r\r\r\r\r\r您目前还没有添加任何就诊人，添加就诊人后可完成：\n" +
					"\r\r\r\r\r\r\r\r\r\r·预约挂号\n" +
					"\r\r\r\r\r\r\r\r\r\r·查看检验检查报告\n" +
					"\r\r\r\r\r\r\r\r\r\r·查看财务信息\n" +
					"\r\r\r\r\r\r\r\r\r\r......\n" +
					"\r\r\r\r\r\r\r\r\r\r请您尽快添加就诊人！");
		}else {
			ly.setVisibility(View.GONE);
			// The from keys pair by index with the view ids; IdCardType is a fixed label, and
			// CaseId fills tv_idcard.
			ImageAdapter adapter = new ImageAdapter(this,
					listViewData,
					R.layout.list_item_family_member,
					new String[] {"ImageId", "Name", "CardNo", "IdCardType" ,"CaseId","Relationship"},
					new int[] { R.id.iv_head,R.id.tv_name, R.id.tv_cardno ,R.id.tv_idcardtype,R.id.tv_idcard,R.id.tv_relationship});
			listView.setAdapter(adapter);

		}
		setEmptyview(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					listViewItemClick(arg0,arg2);

				}
			});

		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//点击操作为添加，而非修改
				Intent intent = new Intent(SelectMemberActivity.this,
						AddFamilyMemberActivity.class);
				// Tells the add screen whether changeData found a member with relationship id "1".
				intent.putExtra("isHasOwn", isHasOwn);
				startActivityForResult(intent, requestCodeAdd);
			}
		});
	}

	private List<Map<String, Object>> changeData(List<FamilyMemberDto> regLists) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (regLists ==null ||regLists.size()==0){
			return list;
		}

		for (FamilyMemberDto dto : regLists) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Relationship id "1" sets isHasOwn; this is the only place the flag is changed, and
			// it only ever becomes true.
			if("1".equals(dto.getRelationshipId())){
				isHasOwn=true;
			}

			map.put("Name",dto.getName());
			map.put("CardNo",dto.getCardNo());		
			map.put("IdCardType","病历号");
			map.put("CaseId", dto.getCaseId());
			map.put("Relationship", dto.getRelationshipName());
			// ImageId holds whatever BitmapUtil returns for the stored image file name, and iniUi
			// shows it in iv_head.
			map.put("ImageId", BitmapUtil.getBitmapByFileName(dto.getImageId()));
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}



	private void initActionBar() {
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
		actionBar.setTitle("选择就诊人");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				Intent intent = new Intent();
				SelectMemberActivity.this.setResult(RESULT_CANCELED, intent);
				SelectMemberActivity.this.finish();
			}
		});
	}
}
