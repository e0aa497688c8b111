/*
 * Shows one item from around a hospital area and, below it, a grid of every item in that area.
 * onCreate copies the item's fields from the intent extras into mDto. A background thread then
 * fetches the area's items through getAllThingsInfo, and ShowView fills the header and the grid on
 * the UI thread. Tapping a grid cell starts this same screen again with that item's fields, the
 * same area ID and the same phone, so the next screen shows the tapped item above the same grid.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.AreaThingsDto;
import com.neusoft.healthcarebao.dto.HospitalAreainfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAreaShowService;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.SearchAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaShowThingActivity extends HealthcarebaoActivity {
	private AreaThingsDto mDto;
	private GridView gv;
	private TextView mTitleTv;
	private ImageView mTitleImg;
	private TextView mPriceTv;
	private TextView mGradeTv;
	private TextView mPhoneTv;
	private TextView mDetailTv;
	private String mPhone;
	private SearchAdapter adapter;
	private SimpleAdapter mSimpleAdapter;
	private ArrayList<HashMap<String, Object>> list;
	private List<AreaThingsDto> areaThingsList;
	private MyApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_show_thing);
		gv = (GridView) findViewById(R.id.areaThing_gridView1);
		mTitleImg = (ImageView) findViewById(R.id.areaThing_ivTitle);
		mTitleTv = (TextView) findViewById(R.id.areaThing_tvTitle);
		mGradeTv = (TextView) findViewById(R.id.areaThing_tvGrade);
		mPriceTv = (TextView) findViewById(R.id.areaThing_tvPrice);
		mPhoneTv = (TextView) findViewById(R.id.areaThing_tvPhone);
		mDetailTv = (TextView) findViewById(R.id.areaThing_tvDetail);
		app = (MyApp) getApplication();
		mDto = new AreaThingsDto();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mDto.setId(bundle.getString("ItemID"));
		mDto.setImgUrl(bundle.getString("ItemImg"));
		mDto.setItemName(bundle.getString("ItemTitle"));
		mDto.setIntroduce(bundle.getString("ItemDetail"));
		// The price travels under the key "Pice", the same key showAreaThing writes. getFloat
		// gives 0.0 for a missing key, so the header would then show a zero price or grade.
		mDto.setPrice(bundle.getFloat("Pice"));
		mDto.setGrade(bundle.getFloat("Grade"));
		// The area ID, not the item ID, is what getAreaThingsInfo uses to fetch the grid.
		mDto.setAreaInfoId(bundle.getString("HospitalAreaInfoId"));
		mPhone = bundle.getString("Phone");
		initActionBar();
		// The items come from the server off the UI thread; the screen is shown after.
		new Thread() {
			@Override
			public void run() {
				initData();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// ShowView touches views, so it must run on the UI thread after the fetch;
						// the grid and its click listener do not exist until then.
						ShowView();
					}
				});
			}
		}.start();
	}

	private void initData() {
		areaThingsList = getAreaThingsInfo(mDto.getAreaInfoId());
	}

	private HospitalAreainfoDto getAreaShowInfo(String itemID) {

		@SuppressWarnings("unused")
		IAreaShowService svc = app.getServiceFactory().CreateAreaShowService();
		return null;
	}

	/**
	 * Returns null when the service throws NetworkException, and ShowView then builds an empty
	 * grid.
	 */
	private List<AreaThingsDto> getAreaThingsInfo(String itemID) {
		IAreaShowService svc = app.getServiceFactory().CreateAreaShowService();
		List<AreaThingsDto> list = null;
		try {
			list = svc.getAllThingsInfo(itemID);
		} catch (NetworkException e) {
		}
		return list;
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("周边详细介绍");
		actionBar.setHomeAction(new ActionBar.BackAction() {
			public void performAction(View view) {
				finish();
			}
		});
	}

	private void ShowView() {
		if (mDto.getImgUrl() != null && mDto.getImgUrl().length() > 0) {
			ImageLoader.getInstance().displayImage(mDto.getImgUrl(), mTitleImg);
		}
		mTitleTv.setText(mDto.getItemName());
		// The number is shown as its float text followed by a unit: a grade of 4.5 shows "4.5分",
		// and a price of 12 shows "12.0元/份".
		mGradeTv.setText(String.valueOf(mDto.getGrade()) + "分");
		mPriceTv.setText(String.valueOf(mDto.getPrice()) + "元/份");
		if (mPhone != null && mPhone.length() > 0) {
			SpannableString ss = new SpannableString(mPhone);
			// The span covers the whole number, and LinkMovementMethod is what makes it respond to
			// taps: a tap opens the dialer with the number.
			ss.setSpan(new URLSpan("tel:" + mPhone), 0, mPhone.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mPhoneTv.setText(ss);
			mPhoneTv.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// With no phone the field is cleared, so it shows no leftover text and gets no link.
			mPhoneTv.setText("");
		}
		mDetailTv.setText(mDto.getIntroduce());
		list = new ArrayList<HashMap<String, Object>>();
		if (areaThingsList != null && areaThingsList.size() > 0) {
			// Each item adds one map in order, so a grid position indexes both list and
			// areaThingsList.
			for (int k = 0; k < areaThingsList.size(); k++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				if (areaThingsList.get(k).getImgUrl() != null) {
					map.put("ItemImg", areaThingsList.get(k).getImgUrl());
				} else {
					// Items without an image URL get a fixed default image address, so every cell
					// has an image to load.
					map.put("ItemImg",
							"http://images.example/portrait/item/default");
				}
				map.put("ItemTitle", areaThingsList.get(k).getItemName());
				// ItemDetail is stored but not bound, since the adapter below maps only ItemImg
				// and ItemTitle.
				map.put("ItemDetail", areaThingsList.get(k).getIntroduce2());
				list.add(map);
			}
		}
		adapter = new SearchAdapter(this, list, R.layout.area_gridview_item,
				new String[] { "ItemImg", "ItemTitle" }, new int[] {
						R.id.ItemImage, R.id.ItemText });
		gv.setAdapter(adapter); // 为GridView设置数据源
		// 单击选项的事件监听器实现
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showAreaThing(position);
			}
		});
	}

	private void showAreaThing(int position) {
		// Reopens this activity for the tapped item, using the extra keys that onCreate reads.
		Intent intent = new Intent(this, AreaShowThingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("ItemID", areaThingsList.get(position).getId());
		bundle.putString("ItemImg", (String) list.get(position).get("ItemImg"));
		bundle.putString("ItemTitle",(String)list.get(position).get("ItemTitle"));
		bundle.putString("ItemDetail", areaThingsList.get(position).getIntroduce());
		bundle.putFloat("Pice", areaThingsList.get(position).getPrice());
		bundle.putFloat("Grade", areaThingsList.get(position).getGrade());
		// The current area ID and phone are passed on unchanged, so the next screen fetches the
		// same grid.
		bundle.putString("HospitalAreaInfoId", mDto.getAreaInfoId());
		bundle.putString("Phone", mPhone);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

}
