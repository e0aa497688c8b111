/*
 * Shows one surrounding place in detail, together with the items it offers. The place's id, name,
 * image, grade, phone, address and distance all arrive as intent extras and are copied into a
 * HospitalAreainfoDto. Only the item list is fetched, on a background thread, and afterwards
 * ShowView runs on the UI thread to fill the header, the five grade stars, the address, the phone
 * and the item list. Tapping an item opens AreaShowThingActivity with that item's details, and
 * tapping the address tries to open the Baidu Map app, falling back to the hospital map screen.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.AreaThingsDto;
import com.neusoft.healthcarebao.dto.HospitalAreainfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAreaShowService;
import com.neusoft.healthcarebao.util.CommonUtil;
import com.neusoft.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaShowDetailActivity2 extends HealthcarebaoActivity {

	/**
	 * Built from the extras in onCreate rather than fetched; every display step and the map intent
	 * read from it.
	 */
	private HospitalAreainfoDto mDto;
	private MyApp app;
	private String mTitle;
	private ImageView mTitleIv;// 标题图片
	private TextView mTitleTv;// 标题
	private TextView mGradeTv;// 评分
	private TextView mDistance;
	private TextView mAddressTv;// 地址
	private TextView mPhoneTv;// 电话
	private ImageView mGrade1;
	private ImageView mGrade2;
	private ImageView mGrade3;
	private ImageView mGrade4;
	private ImageView mGrade5;

	private String mGrade;
	private String mPhone;
	private String mAddress;

	private ListView lv;
	// 适配器
	private SimpleAdapter mSimpleAdapter;
	/**
	 * Rows for the adapter, one per entry of areaThingsList and in the same order, so
	 * showAreaThing can index both lists with one position.
	 */
	private ArrayList<HashMap<String, Object>> list;
	/**
	 * Written by the worker thread and read later on the UI thread; null when the fetch failed.
	 */
	private List<AreaThingsDto> areaThingsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_area_show_detail2);
		// 找控件
		lv = (ListView) findViewById(R.id.areaDetail_listView);
		// Rows exist only after ShowView has set the adapter, so no tap can arrive before the data
		// is ready.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showAreaThing(position);
			}
		});
		mTitleIv = (ImageView) findViewById(R.id.areaDetail_imageViewTitle);
		mTitleTv = (TextView) findViewById(R.id.areaDetail_tvTitle);
		mGradeTv = (TextView) findViewById(R.id.areaDetail_tvGrade);
		mAddressTv = (TextView) findViewById(R.id.areaDetail_tvAddress);
		mAddressTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showBaiduMap();
			}
		});
		mPhoneTv = (TextView) findViewById(R.id.areaDetail_tvPhone);
		mDistance = (TextView) findViewById(R.id.tv_distance);
		mGrade1 = (ImageView) findViewById(R.id.areaDetail_grade1);
		mGrade2 = (ImageView) findViewById(R.id.areaDetail_grade2);
		mGrade3 = (ImageView) findViewById(R.id.areaDetail_grade3);
		mGrade4 = (ImageView) findViewById(R.id.areaDetail_grade4);
		mGrade5 = (ImageView) findViewById(R.id.areaDetail_grade5);

		app = (MyApp) getApplication();
		// 接收参数
		mDto = new HospitalAreainfoDto();
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// getExtras must return non-null here, otherwise this line throws.
		mDto.setId(b.getString("ItemID"));
		mDto.setImgUrl(b.getString("ItemImg"));
		mDto.setAreaName(b.getString("ItemTitle"));
		// Missing extras fall back to the Bundle defaults: 0.0 for the grade, 0 for distance, null
		// for strings. A missing grade therefore shows "0.0分" with no filled stars.
		mDto.setGrade(b.getFloat("Grade"));
		mDto.setPhone(b.getString("Phone"));
		mDto.setAddress(b.getString("Address"));
		mDto.setDistance(b.getInt("Distance"));
		mDto.setPredistance(b.getString("Predistance"));

		// 初期化actionbar
		initActionBar();
		// The items come from the server off the UI thread; the screen is shown after.
		new Thread() {
			@Override
			public void run() {
				initData();
				// ShowView is posted only after initData has returned, so it always sees the
				// finished fetch result, whether a list or null, and every view change stays on
				// the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowView();
					}
				});
			}
		}.start();
	}

	/**
	 * Runs on the worker thread and only stores the result; it touches no views.
	 */
	private void initData() {
		areaThingsList = getAreaThingsInfo(mDto.getId());

	}

	private HospitalAreainfoDto getAreaShowInfo(String itemID) {
		return null;
	}

	/**
	 * Runs off the UI thread, which is why a network error shows no message here.
	 */
	private List<AreaThingsDto> getAreaThingsInfo(String itemID) {
		// 获取地区服务
		IAreaShowService svc = app.getServiceFactory().CreateAreaShowService();
		List<AreaThingsDto> list = null;
		try {
			list = svc.getAllThingsInfo(itemID);
		} catch (NetworkException e) {
			// 网络异常时忽略，返回null
		}
		return list;
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		// The title comes from the extras, so it is shown before the items have loaded.
		actionBar.setTitle(mDto.getAreaName());
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	private void ShowView() {
		// A null or empty URL skips loading, and the layout's own image stays in place.
		if (mDto.getImgUrl() != null && mDto.getImgUrl().length() > 0) {
			ImageLoader.getInstance().displayImage(mDto.getImgUrl(), mTitleIv);// 获取网络图片
		}
		// 设置标题，评分，地址，电话
		mTitleTv.setText(mDto.getAreaName());
		// The grade is printed as a float, so 4.5 becomes "4.5分" and a missing grade "0.0分".
		mGradeTv.setText(String.valueOf(mDto.getGrade()) + "分");
		// Whole grades from 1 to 4 take their own branches. Any other value fills one star per
		// whole point: 0 fills none, a fraction such as 3.5 fills three, 5 or above fills all
		// five. For example, 2.0 gives two filled and three empty, while 3.5 gives three filled.
		if (mDto.getGrade() == 1.0f) {
			mGrade1.setImageResource(R.drawable.ratingbar_full_filled);
			mGrade2.setImageResource(R.drawable.ratingbar_full_empty);
			mGrade3.setImageResource(R.drawable.ratingbar_full_empty);
			mGrade4.setImageResource(R.drawable.ratingbar_full_empty);
			mGrade5.setImageResource(R.drawable.ratingbar_full_empty);
		} else if (mDto.getGrade() == 2.0f) {
			mGrade1.setImageResource(R.drawable.ratingbar_full_filled);
			mGrade2.setImageResource(R.drawable.ratingbar_full_filled);
			mGrade3.setImageResource(R.drawable.ratingbar_full_empty);
			mGrade4.setImageResource(R.drawable.ratingbar_full_empty);
			mGrade5.setImageResource(R.drawable.ratingbar_full_empty);
		} else if (mDto.getGrade() == 3.0f) {
			mGrade1.setImageResource(R.drawable.ratingbar_full_filled);
			mGrade2.setImageResource(R.drawable.ratingbar_full_filled);
			mGrade3.setImageResource(R.drawable.ratingbar_full_filled);
			mGrade4.setImageResource(R.drawable.ratingbar_full_empty);
			mGrade5.setImageResource(R.drawable.ratingbar_full_empty);
		} else if (mDto.getGrade() == 4.0f) {
			mGrade1.setImageResource(R.drawable.ratingbar_full_filled);
			mGrade2.setImageResource(R.drawable.ratingbar_full_filled);
			mGrade3.setImageResource(R.drawable.ratingbar_full_filled);
			mGrade4.setImageResource(R.drawable.ratingbar_full_filled);
			mGrade5.setImageResource(R.drawable.ratingbar_full_empty);
		} else {
			mGrade1.setImageResource(mDto.getGrade() >= 1.0f ? R.drawable.ratingbar_full_filled : R.drawable.ratingbar_full_empty);
			mGrade2.setImageResource(mDto.getGrade() >= 2.0f ? R.drawable.ratingbar_full_filled : R.drawable.ratingbar_full_empty);
			mGrade3.setImageResource(mDto.getGrade() >= 3.0f ? R.drawable.ratingbar_full_filled : R.drawable.ratingbar_full_empty);
			mGrade4.setImageResource(mDto.getGrade() >= 4.0f ? R.drawable.ratingbar_full_filled : R.drawable.ratingbar_full_empty);
			mGrade5.setImageResource(mDto.getGrade() >= 5.0f ? R.drawable.ratingbar_full_filled : R.drawable.ratingbar_full_empty);
		}
		// A null address hides the view, which also makes the map action unreachable.
		if (mDto.getAddress() != null) {
			mAddressTv.setVisibility(View.VISIBLE);
			mAddressTv.setText("地址：" + mDto.getAddress());
		} else {
			mAddressTv.setVisibility(View.GONE);
		}

		// The phone text becomes a tel: URL of a URLSpan, and LinkMovementMethod makes it
		// tappable. A null or empty phone clears the field.
		if (mDto.getPhone() != null && mDto.getPhone().length() > 0) {
			SpannableString ss = new SpannableString(mDto.getPhone());
			ss.setSpan(new URLSpan("tel:" + mDto.getPhone()), 0, mDto.getPhone()
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mPhoneTv.setText(ss);
			mPhoneTv.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			mPhoneTv.setText("");
		}
		mDistance.setText(CommonUtil.getDistance(mDto.getDistance(),
				mDto.getPredistance()));
		list = new ArrayList<HashMap<String, Object>>();
		// A null or empty item list gives the adapter an empty list, so no rows are shown.
		if (areaThingsList != null && areaThingsList.size() > 0) {
			for (int i = 0; i < areaThingsList.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Items without an image get no "ItemImg" key, so showAreaThing passes null for
				// the image.
				if (areaThingsList.get(i).getImgUrl() != null) {
					map.put("ItemImg", areaThingsList.get(i).getImgUrl());
				}
				map.put("ItemTitle", areaThingsList.get(i).getItemName());
				map.put("ItemDetail", areaThingsList.get(i).getIntroduce2());
				map.put("ItemPrice", areaThingsList.get(i).getPrice());

				list.add(map);
			}
		}

		// cols and ids pair by position: image to the image view, name and detail to the two text
		// views, price to tv_price.
		String cols[] = { "ItemImg", "ItemTitle", "ItemDetail", "ItemPrice" };
		int ids[] = { R.id.itemThing_imageView1, R.id.itemThing_textView1,
				R.id.itemThing_textView2, R.id.tv_price };
		mSimpleAdapter = new SimpleAdapter(this, list,
				R.layout.item_thing, cols, ids);
		lv.setAdapter(mSimpleAdapter);
		CommonUtil.setListViewHeightBasedOnChildren(lv);
	}

	/**
	 * 展示商品详细信息
	 */
	private void showAreaThing(int position) {
		Intent intent = new Intent(this, AreaShowThingActivity.class);
		Bundle b = new Bundle();
		// The same position indexes both lists, which is valid because each row was built from the
		// item at that index.
		b.putString("ItemID", areaThingsList.get(position).getId());
		b.putString("ItemImg", (String) list.get(position).get("ItemImg"));
		b.putString("ItemTitle", (String) list.get(position).get("ItemTitle"));
		b.putString("ItemDetail", areaThingsList.get(position).getIntroduce());
		// The price goes under the key "Pice" exactly as written, and the grade goes as a float
		// too, so the receiving screen must read these keys.
		b.putFloat("Pice", areaThingsList.get(position).getPrice());
		b.putFloat("Grade", areaThingsList.get(position).getGrade());
		b.putString("HospitalAreaInfoId", mDto.getId());
		b.putString("Phone", mDto.getPhone());

		intent.putExtras(b);
		startActivity(intent);
	}

	private void showBaiduMap() {
		try {
			// 根据url启动百度地图
			Intent intent = Intent
					.getIntent("intent://map/line?coordtype=&zoom=&region=沈阳&name="
							+ mDto.getAreaName()
							+ "&referer=ExampleCorp|ExampleApp#Intent;"
							+ "scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent); // 启动调用

		} catch (Exception e) {
			// 地址无法解析或无法启动百度地图时显示医院地图
			Intent intent = new Intent(this, HospitalMapActivity.class);
			Bundle b = new Bundle();
			// The fallback always passes the fixed id "1", whatever place is being shown.
			b.putString("hospitalId", "1");
			intent.putExtras(b);
			startActivity(intent);
		}
	}
}
