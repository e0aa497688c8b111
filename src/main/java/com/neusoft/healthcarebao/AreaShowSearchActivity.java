/*
 * Lists the places around a hospital and filters them as the user types. onCreate reads the
 * hospitalId extra, loads every entry through the area service into listData, and turns each entry
 * into a row map in listView, which the SimpleAdapter reads. Each text change reloads listData:
 * all entries when the text is blank, search results otherwise. The rows are then rebuilt in the
 * same listView and the adapter is notified. Tapping a row opens AreaShowDetailActivity with that
 * row's ItemID.
 */
package com.neusoft.healthcarebao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.HospitalAreainfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAreaShowService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaShowSearchActivity extends HealthcarebaoActivity{
	private String mHospitalId;
	private EditText etSearch;
	private ListView lv1;
	private SimpleAdapter mSimpleAdapter;
	private ArrayList<HashMap<String, Object>> listView;
	private List<HospitalAreainfoDto> listData = null;
	private MyApp app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_show_search);
		// etSearch must be found before InitListView, which attaches the text watcher to it.
		etSearch = (EditText) findViewById(R.id.areaShowSearchActivity_et1);
		// initData runs before InitListView because initViewData builds the rows from the listData
		// it loads.
		initData();
		initActionBar();
		InitListView();
	}

	/**
	 * Returns null when the service throws NetworkException, and callers treat null the same as an
	 * empty list. app must already be set, so this only works after initData has assigned it.
	 */
	private List<HospitalAreainfoDto> getAllAreaThings() {
		IAreaShowService svc = app.getServiceFactory()
				.CreateAreaShowService();
		List<HospitalAreainfoDto> list = null;
		try {
			list = svc.getAllAreaInfos(mHospitalId);
		} catch (NetworkException e) {
		}
		return list;
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("周边检索");
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
	
	private void initData(){
		Intent intent = getIntent();
		mHospitalId = intent.getExtras().getString("hospitalId");
		app = (MyApp)getApplication();
		listData = getAllAreaThings();
	}
	
	@SuppressLint("NewApi")
	private void InitListView() {
		lv1 = (ListView) findViewById(R.id.areaShowSearchActivity_lv1);
		listView = new ArrayList<HashMap<String, Object>>();
		initViewData();
		// 加载适配器
		mSimpleAdapter = new SimpleAdapter(this, listView,
				R.layout.area_show_item, new String[] { "ItemTitle",
						"ItemText" }, new int[] { R.id.areaShowItem_tv1,
						R.id.areaShowItem_tv2 });
		lv1.setAdapter(mSimpleAdapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showAreaThing(position);
			}
		});
		// Every keystroke triggers a full service call through refresh, made on this thread.
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString();
				refresh(text);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
	}
	/**
	 * Appends one row per entry to listView with the keys ItemID, ItemTitle and ItemText. An
	 * introduction longer than 20 characters is cut: a 25-character text becomes its first 20
	 * characters plus ".....". With no entries it adds a single placeholder row that has no
	 * ItemID.
	 */
	private void initViewData() {
		if(listData != null && listData.size()>0){
			for (int i = 0; i < listData.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemID", listData.get(i).getId());
				if(listData.get(i).getAreaName() == null || listData.get(i).getAreaName().length()<1){
					map.put("ItemTitle", "名称: " + "未知");
				}else{
					map.put("ItemTitle", "名称: " + listData.get(i).getAreaName());
				}
				if (listData.get(i).getIntroduce() == null || listData.get(i).getIntroduce().length()<1) {
					map.put("ItemText", "介绍:\n" + "暂无");
				} else if (listData.get(i).getIntroduce().length() > 20) {
					map.put(
							"ItemText",
							"介绍:\n"
									+ listData.get(i).getIntroduce()
											.subSequence(0, 20) + ".....");
				} else {
					map.put(
							"ItemText",
							"介绍:\n" + listData.get(i)
									.getIntroduce());
				}
				listView.add(map);
			}
		}else{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTitle", "暂无");
			listView.add(map);
		}
	}
	@SuppressLint("NewApi")
	private void refresh(String str){
		if(listView != null && listView.size()>0){
			// Both lists are emptied in place instead of replaced, because the adapter holds this
			// exact listView instance; a new list would leave the adapter showing the old rows.
			listView.removeAll(listView);
		}
		if(listData != null && listData.size()>0){
			listData.removeAll(listData);
		}
		if(str==null || str.trim().length()<1){
			listData = getAllAreaThings();
		}else{
			IAreaShowService svc = app.getServiceFactory()
					.CreateAreaShowService();
			try {
				listData = svc.getAreaInfosSearch(mHospitalId, str);
			} catch (NetworkException e) {
			}
		}
		// initViewData always appends at least one row, either the entries or the placeholder.
		initViewData();
		if(listView==null || listView.size()<1){
			lv1.setVisibility(View.GONE);
		}else{
			lv1.setVisibility(View.VISIBLE);
			mSimpleAdapter.notifyDataSetChanged();
		}
	}
	@SuppressLint("NewApi")
	private void showAreaThing(int position){
		// position indexes listView, whose rows are in the order the adapter shows them.
		String ItemID = (String) listView.get(position).get("ItemID");
		// The placeholder row has no ItemID, so tapping it shows this toast instead of opening the
		// detail screen.
		if (ItemID == null || ItemID.trim().length()<=0) {
			Toast.makeText(AreaShowSearchActivity.this, "没有找到相应的信息", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = new Intent(AreaShowSearchActivity.this,
					AreaShowDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ItemID", ItemID);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
