/*
 * Shows a patient's guide steps as a numbered list, each row marked done or in progress. onInit
 * reads the "userinfo" and "patientSerialNo" extras. onLoadData refills listData with the items
 * the guide service returns for that serial number and calls setMessage(1), or calls setMessage(0)
 * when no user info was passed. onHandleMessage rebuilds the list only for what 1, and
 * InitListView uses initData to turn listData into row maps before binding them. onActivityResult
 * reloads and rebuilds directly, and shows a network error message if the load fails.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.GuidePatientItemDto;
import com.neusoft.healthcarebao.dto.UserInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDaoZenService;
import com.neusoft.healthcarebao.util.MessageUtil;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DaoZenListView extends HealthcarebaoNetworkActivity {
	private ListView lv;
	private SimpleAdapter mSimpleAdapter;
	/**
	 * Row maps for the adapter. InitListView replaces this with a new list on each call, so a
	 * rebuild never adds to old rows.
	 */
	private ArrayList<HashMap<String, Object>> list;
	/**
	 * Guide items from the service. It starts non-null and onLoadData refills it in place.
	 */
	private List<GuidePatientItemDto>listData=new ArrayList<GuidePatientItemDto>();
	private UserInfoDto selectedUserinfo;
	/**
	 * Serial number sent to getGuidePatientItems. selectedUserinfo only decides whether the
	 * request is made at all.
	 */
	private String patientSerialNo;
	
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("导诊");
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				DaoZenListView.this.finish();
			}

		});
	}
	
	/**
	 * Creates a fresh row list, fills it and attaches a new adapter, so repeated calls replace the
	 * displayed rows.
	 */
	private void InitListView(){
		// 创建集合数据
		list = new ArrayList<HashMap<String, Object>>();
		initData();
		// SimpleAdapter创建
		mSimpleAdapter = new SimpleAdapter(this,list,
				R.layout.daozen_item, new String[] { "ItemNo","ItemTitle", "ItemText",
				"ItemState" }, new int[] {R.id.iv_no,R.id.daoZenItem_tv1, R.id.daoZenItem_tv2,
				R.id.daoZenItem_imageView2 });
		lv.setAdapter(mSimpleAdapter);
		// 设置点击监听
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				showMap(position);

			}
		});
	}
	private void showMap(int position){
		String shapeId=(String) list.get(position).get("shapId");
	}
	
	/**
	 * Turns each item into a row; the index chooses the badge image. Positions 0 to 19 get guide_1
	 * to guide_20, and anything from 20 on falls back to guide_1. For example, the 21st item (i ==
	 * 20) shows guide_1 again.
	 */
	private void initData(){
		if(listData!=null && listData.size()>0){
			for (int i = 0; i < listData.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();	
				if (i==0){
					map.put("ItemNo",R.drawable.guide_1);	
				}
				else if (i==1){
					map.put("ItemNo",R.drawable.guide_2);	
				}
				else if (i==2){
					map.put("ItemNo",R.drawable.guide_3);	
				}
				else if (i==3){
					map.put("ItemNo",R.drawable.guide_4);	
				}
				else if (i==4){
					map.put("ItemNo",R.drawable.guide_5);	
				}
				else if (i==5){
					map.put("ItemNo",R.drawable.guide_6);	
				}
				else if (i==6){
					map.put("ItemNo",R.drawable.guide_7);	
				}
				else if (i==7){
					map.put("ItemNo",R.drawable.guide_8);	
				}
				else if (i==8){
					map.put("ItemNo",R.drawable.guide_9);	
				}
				else if (i==9){
					map.put("ItemNo",R.drawable.guide_10);	
				}
				else if (i==10){
					map.put("ItemNo",R.drawable.guide_11);	
				}
				else if (i==11){
					map.put("ItemNo",R.drawable.guide_12);	
				}
				else if (i==12){
					map.put("ItemNo",R.drawable.guide_13);	
				}
				else if (i==13){
					map.put("ItemNo",R.drawable.guide_14);	
				}
				else if (i==14){
					map.put("ItemNo",R.drawable.guide_15);	
				}
				else if (i==15){
					map.put("ItemNo",R.drawable.guide_16);	
				}
				else if (i==16){
					map.put("ItemNo",R.drawable.guide_17);	
				}
				else if (i==17){
					map.put("ItemNo",R.drawable.guide_18);	
				}
				else if (i==18){
					map.put("ItemNo",R.drawable.guide_19);	
				}
				else if (i==19){
					map.put("ItemNo",R.drawable.guide_20);	
				}else{
					map.put("ItemNo", R.drawable.guide_1);
				}
				map.put("ItemTitle",listData.get(i).getName());
				map.put("ItemText",listData.get(i).getMemo());
				// isDone chooses the check image; otherwise the row shows the progress image.
				if(listData.get(i).isDone()){
					map.put("ItemState",R.drawable.guide_check);
				}
				else{
					map.put("ItemState",R.drawable.guide_progress);
				}
				// The shape id is stored under "shapId", spelled this way, which is the key
				// showMap reads.
				map.put("shapId",listData.get(i).getShapeId());
				list.add(map);
			}
		}
		else{
			// With no items, a single placeholder row is added that carries only a title.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTitle","暂无信息");
			list.add(map);
		}
	}
	
	@Override
	protected int onGetLayout() {
		return R.layout.activity_dao_zen_list;
	}

	@Override
	protected void onInit() {
		lv = (ListView) findViewById(R.id.daoZenList_lv1);
		// userinfo may be absent; onLoadData then skips the request.
		selectedUserinfo = (UserInfoDto) getIntent().getSerializableExtra("userinfo");
		patientSerialNo = getIntent().getStringExtra("patientSerialNo");
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		IDaoZenService svc = app.getServiceFactory().CreateDaoZenService();
		if(selectedUserinfo!=null){
			if(listData!=null){
				// Cleared before the refill so a repeated load does not duplicate items.
				listData.clear();
			}
			List<GuidePatientItemDto> items = svc.getGuidePatientItems(patientSerialNo);
			// A null response leaves listData empty, and initData then shows the placeholder row.
			if (items != null) {
				listData.addAll(items);
			}
			setMessage(1);
		}
		else{
			// Without user info no request is made, and onHandleMessage ignores what 0.
			setMessage(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Any activity result triggers a reload and rebuild, whatever its requestCode or
		// resultCode.
		try{
			onLoadData();
			InitListView();
			
		}
		catch(NetworkException ex){
			// On failure only the error message is shown, and the current rows stay as they were.
			MessageUtil.showNetworkErrorMessage(this, ex);
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Only what 1 rebuilds the list.
		switch(msg.what){
		case 1:
			InitListView();
			
		}
		
	}

}
