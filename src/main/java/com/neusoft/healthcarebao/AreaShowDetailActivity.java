/*
 * Shows the name and introduction of one surrounding place, chosen by the "ItemID" extra. onCreate
 * fetches every place through the area service, searches the result for that id, sets the action
 * bar and then fills two text views. When no place matches or the request fails, placeholder text
 * is shown instead.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.HospitalAreainfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.util.MessageUtil;
import com.neusoft.widget.ActionBar;

import java.util.List;

public class AreaShowDetailActivity extends HealthcarebaoActivity {

	private HospitalAreainfoDto mDto;
	private MyApp app;
	private String mTitle;
	private String mText;
	private TextView mTitleNameTv;
	private TextView mTextTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_area_show_detail);
		app = (MyApp) getApplication();
		Intent intent1 = getIntent();
		Bundle mBundle1 = intent1.getExtras();
		// The launching intent must carry extras; without them getExtras returns null and this
		// line throws.
		String itemID = mBundle1.getString("ItemID");
		// The fetch runs on the UI thread, before any view is filled.
		mDto = getAreaShowInfo(itemID);
		// 初期化actionbar
		initActionBar();
		ShowView();
	}

	/**
	 * The place of itemID among all places; null (the placeholder title and text) when it is not
	 * found or the server cannot be reached.
	 */
	private HospitalAreainfoDto getAreaShowInfo(String itemID) {
		// 获取地区服务，在全部场所中找到这一个
		try {
			// Asks for all places with an empty hospital id and searches whatever comes back; a
			// null list skips the loop.
			List<HospitalAreainfoDto> areas = app.getServiceFactory().CreateAreaShowService().getAllAreaInfos("");
			for (int i = 0; areas != null && i < areas.size(); i++) {
				// Each place must have a non-null id; the first place whose id matches is
				// returned.
				if (areas.get(i).getId().equals(itemID)) {
					return areas.get(i);
				}
			}
		} catch (NetworkException e) {
			MessageUtil.showNetworkErrorMessage(this, e);
		}
		return null;
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("周边详细介绍");
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	private void ShowView() {
		mTitleNameTv = (TextView) findViewById(R.id.areaShowDetail_tv1);
		mTextTv = (TextView) findViewById(R.id.areaShowDetail_tv2);
		if (mDto != null) {
			mTitleNameTv.setText(mDto.getAreaName());
			mTextTv.setText("介绍：\n" + mDto.getIntroduce());
		} else {
			mTitleNameTv.setText("未知");
			mTextTv.setText("介绍：\n" + "暂无信息");
		}
	}
}
