/*
 * Shows the signed-in user's visit card and opens ExaminaListActivity with the tapped row's
 * values. onInit sets up the action bar, the visit service and the click listener. onLoadData
 * fetches the card, passing the app token as both arguments, and signals with code 0.
 * onHandleMessage then binds the rows from getData, which is one row for the card or none when it
 * is null.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.UserVisitDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IVisitService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择就医卡信息
 */
public class SelectVisitCardIdActivity extends HealthcarebaoNetworkActivity {
	/**
	 * 用于控制ListView更新显示
	 */
	private SimpleAdapter adapter;
	/**
	 * 显示就诊卡信息
	 */
	private ListView listview;
	/**
	 * 就诊卡信息
	 */
	private UserVisitDto visitCardList;
	private String userName;
	/**
	 * 用于获取就诊卡信息
	 */
	private IVisitService visitService;

	@Override
	protected int onGetLayout() {

		return R.layout.activity_patient_visit_id_list;
	}

	/**
	 * 设置ActionBar的属性
	 */
	private void initActionBar() {

		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("就诊卡号");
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
		// onLoadData replaces this object with the card it loads.
		visitCardList = new UserVisitDto();//new一个UserVisitDto
		visitService = app.getServiceFactory().CreateVisitService();
		listview = (ListView) findViewById(R.id.patient_visit_id_list_view);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectVisitCardIdActivity.this, ExaminaListActivity.class);
				// getData rebuilds the rows from visitCardList on each call, so position indexes
				// the same rows that are shown. The extras carry the patient name, visit id and
				// binding type as text.
				intent.putExtra("title", getData().get(position).get("title").toString());
				intent.putExtra("info", getData().get(position).get("info").toString());
				intent.putExtra("type", getData().get(position).get("type").toString());
				startActivity(intent);

			}
		});
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// 本人的门诊就诊卡，没有时为 null
		visitCardList = visitService.getVisitbyUserRid(app.getToken(), app.getToken());
		setMessage(0);

	}

	@Override
	protected void onHandleMessage(Message msg) {//ListView适配器取值显示
		// Keys map by index to tv_title, tv_info and type, as in the card-selection screen.
		adapter = new SimpleAdapter(this, getData(), R.layout.list_item_visit_id, new String[] { "title", "info", "type", },
				new int[] { R.id.tv_title, R.id.tv_info, R.id.type });
		listview.setAdapter(adapter);
	}

	/**
	 * 获取所有的就诊卡信息
	 * 
	 * @return
	 */
	private List<Map<String, Object>> getData() {
		// One row for the card, none without a card.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (visitCardList == null) {
			return list;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", visitCardList.getPatientName());
		map.put("info", visitCardList.getVisitId());
		map.put("type", visitCardList.getBindingType());
		list.add(map);
		return list;
	}

}
