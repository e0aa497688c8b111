/*
 * Shows a hospital's surroundings as swipeable tabs, with one page per place category. onCreate
 * reads the hospital id from the launching intent and fetches the "AreaInfo" constants. It builds
 * one AreaShowTabActivity page per constant, and an inline PagerAdapter over tabPages feeds those
 * pages to the ViewPager. A row of equal-width title TextViews sits above the pager; a tap on a
 * title and a swipe both end in MyOnPageChangeListener, which marks the chosen title, loads a page
 * the first time it is selected and slides the cursor image under that title. initData must run
 * before initAction, because initAction builds its titles from mType and does nothing while mType
 * is null.
 */
package com.neusoft.healthcarebao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ConstantDto;
import com.neusoft.healthcarebao.dto.HospitalAreainfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAreaShowService;
import com.neusoft.healthcarebao.serviceinterface.ICommonService;
import com.neusoft.healthcarebao.util.MessageUtil;
import com.neusoft.healthcarebao.util.WaitingUtil;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.SearchAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaShowActivity extends HealthcarebaoActivity {
	private MyApp app;
	private ViewPager mPager;// 页卡内容
	private List<View> tabPages;
	private LinearLayout layoutTab;
	/**
	 * Holds the same page objects as tabPages, in the same order, but typed so that isIni and
	 * initTab can be reached by page index.
	 */
	private List<AreaShowTabActivity> viewlist;
	// 适配器
	private SimpleAdapter mSimpleAdapter;
	private ListView lv1;
	private ArrayList<HashMap<String, Object>> list1;
	private Handler handler;
	/**
	 * Category names, where index i matches page i; stays null when the constants request fails or
	 * returns nothing.
	 */
	private String[] mType;

	private WaitingUtil waiting;
	private SearchAdapter adapter;
	private List<HospitalAreainfoDto> list = new ArrayList<HospitalAreainfoDto>();
	private String mHospitalId;

	private ImageView cursor;// 动画图片
	private int offset = 0;// 动画图片偏移量
	/**
	 * End x of the last cursor animation, so that the next animation starts where the cursor was
	 * left.
	 */
	private float curPos = 0; // 当前动画的X坐标
	private int bmpWidth = 0;// 动画图片宽度

	/**
	 * Set to true by the handler on any message it receives.
	 */
	public boolean isIni = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_area_showtab);
		mPager = (ViewPager) findViewById(R.id.area_viewPager1);
		cursor = (ImageView) findViewById(R.id.area_imageView);
		layoutTab = (LinearLayout) findViewById(R.id.area_layoutTab);

		// Any message sent here marks the screen as initialised and hides the waiting indicator;
		// the message content is never read.
		handler = new Handler() {
			public void handleMessage(Message m) {
				super.handleMessage(m);
				isIni = true;
				// 隐藏等待提示
				waiting.hideWaiting();
			}
		};
		initData();
		initActionBar();
		// 初期化控件动作
		initAction();
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("周边介绍");
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		app = (MyApp) getApplication();
		// 接收参数
		Intent intent1 = getIntent();
		Bundle mBundle1 = intent1.getExtras();
		// The launching intent must carry extras, since getExtras returns null when there are none
		// and the next call would then throw.
		mHospitalId = mBundle1.getString("hospitalId");

		ICommonService svc = app.getServiceFactory().CreateCommonService();
		List<ConstantDto> conList = new ArrayList<ConstantDto>();
		try {
			conList = svc.selectDtoByConType("AreaInfo");
		} catch (NetworkException e) {
			// 异常迁移到画面
			MessageUtil.showNetworkErrorMessage(this, e);
			// Returns before tabPages, viewlist and bmpWidth are set; mType stays null, so
			// initAction builds no tabs.
			return;
		}
		tabPages = new ArrayList<View>();
		viewlist = new ArrayList<AreaShowTabActivity>();
		// A null or empty constant list leaves mType null and tabPages empty, so the screen shows
		// no tabs.
		if (conList != null && conList.size() > 0) {
			mType = new String[conList.size()];
			for (int i = 0; i < mType.length; i++) {
				mType[i] = conList.get(i).getConName();
				AreaShowTabActivity localActivity = new AreaShowTabActivity(
						this);
				localActivity.setHospitalId(mHospitalId);
				localActivity.setConCode(conList.get(i).getConCode());
				viewlist.add(localActivity);
				tabPages.add(localActivity);
				// The check runs on every pass, but only page 0 is loaded from here; every other
				// page waits until onPageSelected picks it.
				if (!viewlist.get(0).isIni) {
					viewlist.get(0).initTab();
				}
			}
		}
		// 获取动画宽度
		Bitmap cursorImage = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.cursor);
		// The cursor width feeds the centring offset in onPageSelected.
		bmpWidth = cursorImage.getWidth();
	}

	/**
	 * 初始化控件动作
	 */
	private void initAction() {
		// 每种场所一个页卡：标题点击切换页卡，页卡选中时载入
		if (mType == null) {
			return;
		}
		final TextView[] tvlist = new TextView[mType.length];
		final MyOnPageChangeListener listener = new MyOnPageChangeListener(tvlist);
		for (int i = 0; i < mType.length; i++) {
			// A final copy of i, because the click listener outlives the loop and needs this tab's
			// own index.
			final int index = i;
			tvlist[i] = new TextView(this);
			tvlist[i].setText(mType[i]);
			tvlist[i].setGravity(Gravity.CENTER);
			tvlist[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mPager.setCurrentItem(index);
					listener.setSelectedState(index);
				}
			});
			// Width 0 with weight 1 splits layoutTab evenly, so each title takes 1/n of its width.
			layoutTab.addView(tvlist[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		mPager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return tabPages.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Adds the prebuilt page and returns that same view as the page key, which is why
			// isViewFromObject compares by identity.
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(tabPages.get(position));
				return tabPages.get(position);
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(tabPages.get(position));
			}
		});
		mPager.setOnPageChangeListener(listener);
		// Marks the first title as selected when the screen opens, before any page change has
		// happened.
		listener.setSelectedState(0);
	}

	private List<HospitalAreainfoDto> getAllAreaThings() {
		IAreaShowService svc = app.getServiceFactory().CreateAreaShowService();
		try {
			return svc.getAllAreaInfos(mHospitalId);
		} catch (NetworkException e) {
			// 异常迁移到画面
			MessageUtil.showNetworkErrorMessage(this, e);
			// A null result reaches refresh, which then shows the single "暂无" row.
			return null;
		}
	}

	/**
	 * TAB滑动监听事件
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private TextView[] tvlist;

		public MyOnPageChangeListener(TextView[] tvlist) {
			this.tvlist = tvlist;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * 
		 * @param index
		 *            被选中的页卡索引
		 */
		public void setSelectedState(int index) {
			// Exactly one title ends up selected when index is in range; an out-of-range index
			// deselects all of them.
			for (int i = 0; i < tvlist.length; i++) {
				if (i == index) {
					tvlist[i].setSelected(true);
				} else {
					tvlist[i].setSelected(false);
				}
			}
		}

		@Override
		public void onPageSelected(int index) {
			// 滑动条移动动画
			offset = (layoutTab.getWidth() / tvlist.length - bmpWidth) / 2;
			// With the numbers above, the step is 90 * 2 + 60 = 240, one tab's width, so selecting
			// page 2 moves the cursor to x = 480.
			int two = offset * 2 + bmpWidth;// 页卡1 -> 页卡2 偏移量
			float fromXDelta = curPos;
			float toXDelta = two * index;
			setSelectedState(index);
			curPos = toXDelta;
			// Pages other than the first are loaded only when first selected. isIni keeps initTab
			// from running again for a page that is loaded or loading.
			if (!viewlist.get(index).isIni) {
				viewlist.get(index).initTab();
			}

			// Only x changes; the animation starts from the previous end point, curPos, rather
			// than from 0.
			Animation animation = new TranslateAnimation(fromXDelta, toXDelta,
					0, 0);
			Log.w("from", String.valueOf(fromXDelta));
			Log.w("to", String.valueOf(toXDelta));
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);// 开始动画
		}
	}

	/**
	 * 刷新列表数据
	 */
	@SuppressLint("NewApi")
	private void refresh(String type) {
		if (list1 != null && list1.size() > 0) {
			// Removing a list from itself empties it in place.
			list1.removeAll(list1);
		}
		if (list != null && list.size() > 0) {
			list.removeAll(list);
		}

		// "全部" asks for every place of the hospital; any other type is matched by name against the
		// constants, which are fetched again here.
		if (type.equals("全部")) {
			list = getAllAreaThings();
		} else {
			ICommonService svc = app.getServiceFactory().CreateCommonService();
			List<ConstantDto> conList = new ArrayList<ConstantDto>();
			try {
				conList = svc.selectDtoByConType("AreaInfo");
			} catch (NetworkException e) {
				// 异常迁移到画面
				MessageUtil.showNetworkErrorMessage(this, e);
				return;
			}
			if (conList != null && conList.size() > 0) {
				IAreaShowService svrcS = app.getServiceFactory()
						.CreateAreaShowService();
				for (final ConstantDto data : conList) {
					// The first constant whose name equals type wins; if none matches, list stays
					// emptied and the "暂无" row is shown.
					if (data.getConName().equals(type)) {
						try {
							list = svrcS.getAreaInfosByType(mHospitalId,
									data.getConCode());
						} catch (NetworkException e) {
							// 异常迁移到画面
							MessageUtil.showNetworkErrorMessage(this, e);
						}
						// The loop also stops after a failed request, which leaves list empty.
						break;
					}
				}
			}
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Every row gets the same fixed image URL, whatever the place.
				map.put("ItemImg",
						"http://images.example/portrait/item/placeholder");
				map.put("ItemID", list.get(i).getId());
				if (list.get(i).getAreaName() == null) {
					map.put("ItemTitle", "未知");
				} else {
					map.put("ItemTitle", list.get(i).getAreaName());
				}

				if (list.get(i).getIntroduce() == null) {
					map.put("ItemText", "介绍:" + "\n" + "暂无");
				} else {
					// Longer introductions are cut to 20 characters: a 25-character text shows its
					// first 20 characters followed by ".....".
					if (list.get(i).getIntroduce().length() > 20) {
						map.put("ItemText",
								"介绍:" + "\n"
										+ list.get(i).getIntroduce()
												.substring(0, 20) + ".....");
					} else {
						map.put("ItemText", "介绍:" + "\n"
								+ list.get(i).getIntroduce());
					}
				}

				list1.add(map);
			}
		} else {
			// This row has no "ItemID", so showAreaThing ignores a tap on it.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTitle", "暂无");
			list1.add(map);
		}
		// 通知适配器数据发生变化
		mSimpleAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示周边小吃或景点信息
	 */
	@SuppressLint("NewApi")
	private void showAreaThing(int position) {
		String itemId = (String) list1.get(position).get("ItemID");
		// Rows without an id, such as the "暂无" row, open nothing.
		if (itemId != null) {
			Intent intent = new Intent(this, AreaShowDetailActivity.class);
			Bundle b = new Bundle();
			b.putString("ItemID", itemId);
			intent.putExtras(b);
			startActivity(intent);
		}

	}
}
