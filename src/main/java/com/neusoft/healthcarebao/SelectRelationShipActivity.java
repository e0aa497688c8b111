/*
 * Shows a personal-information screen as a list activity with a back action that closes it.
 * onCreate reads the user id and relationship extras from the intent and gets the user service
 * from the application's service factory. It then sets up the action bar and binds the adapter.
 * getData creates a new list and stores it in the list field, and loadData binds that list to the
 * "title" and "info" columns.
 */
package com.neusoft.healthcarebao;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.RelationshipDto;
import com.neusoft.healthcarebao.dto.UserInfoDto;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectRelationShipActivity extends HealthcarebaoListActivity {
	private IUserService userService;
	private List<RelationshipDto> listrelationship;
	private String userId;
	private String relationshipcode;
	private String relationship;

	private List<Map<String, Object>> list;
	private UserInfoDto modifyUserInfo;
	private MyApp app = null;

	/**
	 * setContentView must come before initActionBar, because findViewById only finds the action
	 * bar in the inflated layout.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypersonalinfo);
		userId = getIntent().getStringExtra("userId");
		relationship = getIntent().getStringExtra("relationship");
		relationshipcode = getIntent().getStringExtra("relationshipcode");
		app = (MyApp) getApplication();
		userService = app.getServiceFactory().CreateUserService();
		initActionBar();
		loadData();
	}

	private void loadData() {
		// The "title" and "info" keys are bound to view ids from the takephoto library's R class,
		// not this app's R.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(), R.layout.list_item_detail, new String[] { "title", "info" }, new int[] {
				com.jph.takephoto.R.id.title, com.jph.takephoto.R.id.info });
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Builds, on each click, a table from settings labels to the codes 1 to 7.
		Map<String, Integer> mapTab = new HashMap<String, Integer>();
		mapTab.put("头像、姓名、身份证", 1);
		mapTab.put("登录密码", 2);
		mapTab.put("就诊卡号", 3);
		mapTab.put("手机号码", 4);
		mapTab.put("电子邮件", 5);
		mapTab.put("通讯地址", 6);
		mapTab.put("与主账号关系", 7);

	}

	private List<Map<String, Object>> getData() {
		// The field is reassigned on every call, so the adapter and the list field hold the same
		// list object.
		list = new ArrayList<Map<String, Object>>();

		return list;
	}

	private void initActionBar() {

		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("个人信息");
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
}
