/*
 * Builds the settings menu screen. onInit finds the list view, sets up the action bar, fills
 * listDate from getData and passes it to loadDataToUi, which binds each row's title, info and icon
 * and sends taps to start by row position. The row order in getData must match the position
 * numbers tested in start. onLoadData fetches nothing and only posts message 0, which
 * onHandleMessage ignores.
 */
package com.neusoft.healthcarebao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.AboutActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigCenterActivity extends HealthcarebaoNetworkActivity {
	private ListView configView;
	private List<Map<String, Object>> listDate;

	/**
	 * Each map's "title", "info" and "img" keys feed the title, info and img views of
	 * list_item_detail in that order, so a key renamed in getData leaves that view empty.
	 */
	private void loadDataToUi() {
		SimpleAdapter adapter = new SimpleAdapter(ConfigCenterActivity.this,
				listDate, R.layout.list_item_detail, new String[] { "title", "info", "img" }, new int[] {
						R.id.title, R.id.info, R.id.img });
		configView.setAdapter(adapter);

		configView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
				start(v, position);
			}
		});
	}

	/**
	 * Positions follow getData's row order: 0 opens advice, 1 common problems, 2 the update check
	 * and 3 about; any other position does nothing.
	 */
	private void start(View v, final int position) {
		if (position == 0) {
			Intent intent = new Intent(this, AdviceActivity.class);
			this.startActivity(intent);
		}else if(position == 1){
			Intent intent=new Intent(this,CommonProblemActivity.class);
			this.startActivity(intent);
		}else if(position == 3){
			Intent intent=new Intent(this,AboutActivity.class);
			this.startActivity(intent);
		}else if(position == 2) {
			// When a hand-triggered update is available, a dialog is built from the app
			// parameters; otherwise only a toast says the version is current.
			if(AppUtil.GetIsAppUpdateByHand()) {//判断是否有新版本
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				// The description is split into separate lines wherever it holds a backslash
				// followed by n.
				alert.setTitle(AppUtil.getAppName() + "升级提示")
						.setMessage(app.getAppParam().getDescript().replace("\\n", "\n"))
						.setPositiveButton("升级", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Opens the configured apk address with whatever handles
								// ACTION_VIEW for that URI, then closes this screen.
								String fileUrl = AppUtil.GetConfigValueByKey("apk_url");//此处是apk地址
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl));
								startActivity(i);
									finish();
							}
						});
				// A forced update gets no cancel button, leaving only the upgrade choice in the
				// dialog.
				if (!AppUtil.GetIsHaveToUpdate()) {//判是否是强制升级
					alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();//消失
						}
					});
				}
				alert.create().show();//显示
			}
			else{
				Toast.makeText(this, "已经是最新的版本", Toast.LENGTH_LONG).show();
			}
		}
	}

	@SuppressLint("NewApi")
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map2 = new HashMap<String, Object>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "个人建议");
		map.put("info", "您的建议，我们的成长");
		map.put("img", R.drawable.ic_advise);//图标
		list.add(map);


		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "常见问题");
		map1.put("info", "常见问题的解决办法");
		map1.put("img", R.drawable.ic_advise);//图标
		list.add(map1);


		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("title", "检查更新");
		map4.put("info", "新版本检查");
		map4.put("img", R.drawable.ic_check);//图标
		list.add(map4);


		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", "关于");
		// Unlike the other rows, the about row's subtitle is the configured app version rather
		// than fixed text.
		map3.put("info", AppUtil.GetConfigValueByKey("app_version"));
		map3.put("img", com.jph.takephoto.R.mipmap.ic_launcher);//图标
		list.add(map3);
		return list;
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.ConfigCenterActivity_Title);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				ConfigCenterActivity.this.finish();
			}
		});
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_configcenter;
	}

	@Override
	protected void onInit() {
		// The list view must be found before loadDataToUi runs, because that method sets the
		// adapter and click listener on it.
		configView = (ListView) this.findViewById(R.id.configcenter_lvwConfigView);
		initActionBar();
		listDate = getData();
		loadDataToUi();
	}

	@Override
	protected void onHandleMessage(Message msg) {}

	@Override
	protected void onLoadData() throws NetworkException {
		setMessage(0);
	}
}
