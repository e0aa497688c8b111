/*
 * A tab view that lists one type of place around a hospital. The caller sets the hospital ID and
 * type code, and initTab then runs processThread. A background thread fetches the entries into
 * list and builds the matching row maps into list1. The handler then inflates the layout, binds a
 * SearchAdapter to list1 and hides the waiting dialog. Tapping a row opens AreaShowDetailActivity2
 * with fields from both the row map and the matching entry.
 */
package com.neusoft.healthcarebao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.HospitalAreainfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAreaShowService;
import com.neusoft.healthcarebao.util.WaitingUtil;
import com.neusoft.widget.SearchAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaShowTabActivity extends RelativeLayout implements ITabControl {
	private List<HospitalAreainfoDto> list = new ArrayList<HospitalAreainfoDto>();
	private ArrayList<HashMap<String, Object>> list1;
	private ListView lv1;
	private SearchAdapter adapter;
	/**
	 * Becomes true when loading starts, not when it finishes; isInited reports this value.
	 */
	public boolean isIni = false;
	private String mHospitalId;
	private String mConCode;
	private LayoutInflater mInflater;
	private LinearLayout mView;
	private Context mContext;
	private WaitingUtil waiting;
	private MyApp app;
	private Handler handler;

	public AreaShowTabActivity(Context context) {
		super(context);
		mContext = context;
		app = (MyApp) getContext().getApplicationContext();
		// A Handler made with no looper is bound to the constructing thread's looper, so
		// handleMessage and the view building run on that thread and not on the loader thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				initListView();
				waiting.hideWaiting();
			}
		};
	}

	public void setHospitalId(String str) {
		mHospitalId = str;
	}

	public void setConCode(String str) {
		mConCode = str;
	}

	@SuppressLint("NewApi")
	private void initData() {
		// list1 is created before any early return, so the adapter built later always gets a list
		// and never null.
		list1 = new ArrayList<HashMap<String, Object>>();
		// Without both a hospital ID and a type code, no service call is made and only a "暂无"
		// placeholder row is shown.
		if (mHospitalId == null || mConCode == null || mHospitalId.length() < 1 || mConCode.length() < 1) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTitle", "暂无");
			list1.add(map);
		} else {
			IAreaShowService svc = app.getServiceFactory().CreateAreaShowService();
			try {
				list = svc.getAreaInfosByType(mHospitalId, mConCode);
			} catch (NetworkException e) {
				// On a network error list1 stays empty, and processThread still sends its message,
				// so the dialog is hidden on an empty list.
				return;
			}
			if (list != null && list.size() > 0) {
				// Each entry adds exactly one map in order, so a row position indexes list1 and
				// list alike. ItemImg is set only when the entry has an image URL. Introductions
				// over 20 characters are cut to 20 plus ".....".
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					if (list.get(i).getImgUrl() != null) {
						map.put("ItemImg", list.get(i).getImgUrl());
					}
					map.put("ItemID", list.get(i).getId());
					if (list.get(i).getAreaName() == null) {
						map.put("ItemTitle", "未知");
					} else {
						map.put("ItemTitle", list.get(i).getAreaName());
					}
					if (list.get(i).getIntroduce() == null) {
						map.put("ItemText", "介绍:\n" + "暂无");
					} else if (list.get(i).getIntroduce().length() > 20) {
						map.put("ItemText", list.get(i).getIntroduce().subSequence(0, 20) + ".....");
					} else {
						map.put("ItemText", list.get(i).getIntroduce());
					}
					list1.add(map);
				}
			}
		}

	}

	/**
	 * Returns null when the service throws NetworkException.
	 */
	private List<HospitalAreainfoDto> getAllAreaThings() {
		IAreaShowService svc = app.getServiceFactory().CreateAreaShowService();
		List<HospitalAreainfoDto> list = null;
		try {
			list = svc.getAllAreaInfos(mHospitalId);
		} catch (NetworkException e) {
		}
		return list;
	}

	@SuppressLint("NewApi")
	private void initListView() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = (LinearLayout) mInflater.inflate(R.layout.activity_area_show, null);
		// The inflated layout is added as a child of this view, so the findViewById below searches
		// inside it.
		addView(mView);

		lv1 = (ListView) findViewById(R.id.areaShowActivity_lv1);
		adapter = new SearchAdapter(mContext, list1, R.layout.area_show_item,
				new String[] { "ItemImg", "ItemTitle", "ItemText" },
				new int[] { R.id.areaShowItem_imageView1, R.id.areaShowItem_tv1, R.id.areaShowItem_tv2 });
		lv1.setAdapter(adapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showAreaThing(position);
			}
		});
	}

	@SuppressLint("NewApi")
	private void showAreaThing(int position) {
		String ItemID = (String) list1.get(position).get("ItemID");
		// The placeholder row has no ItemID, so tapping it does nothing; this also keeps the
		// list.get calls below from running on the empty list.
		if (ItemID != null) {
			Intent intent = new Intent(mContext, AreaShowDetailActivity2.class);
			Bundle bundle = new Bundle();
			bundle.putString("ItemID", ItemID);
			bundle.putString("ItemImg", (String) list1.get(position).get("ItemImg"));
			bundle.putString("ItemTitle", (String) list1.get(position).get("ItemTitle"));
			// Grade, phone, address and distances come from the DTO at the same position, which
			// lines up with the row map.
			bundle.putFloat("Grade", list.get(position).getGrade());
			bundle.putString("Phone", list.get(position).getPhone());
			bundle.putString("Address", list.get(position).getAddress());
			bundle.putInt("Distance", list.get(position).getDistance());
			bundle.putString("Predistance", list.get(position).getPredistance());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Loads data on its own thread while the waiting dialog shows; the handler then builds the view
	 * and hides the dialog. isIni becomes true when the load starts, so that it starts only once.
	 */
	private void processThread() {
		isIni = true;
		waiting = new WaitingUtil(getContext());
		waiting.showWaiting(true);
		new Thread() {
			@Override
			public void run() {
				initData();
				// Sent once initData returns, including after its early return on a network error.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	public void initTab() {
		processThread();
	}

	@Override
	public boolean isInited() {
		return isIni;
	}
}
