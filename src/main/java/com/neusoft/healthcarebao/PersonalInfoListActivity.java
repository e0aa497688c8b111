/*
 * Shows the account details of one user passed in through the intent, as list rows for identity,
 * visit number, inpatient number, and either the login password or a phone number. It also offers
 * an exit button for the logged-in account. onInit reads the UserInfoDto and related extras and
 * wires the views. Each onResume sets the exit button and starts a refresh, whose onLoadData asks
 * two services for the user's visit and inpatient cards. After the load, onHandleMessage rebuilds
 * the rows with chageData and binds them with iniUi. Only the password row leads anywhere, to
 * ModifyPasswordActivity.
 */
package com.neusoft.healthcarebao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.UserInfoDto;
import com.neusoft.healthcarebao.dto.UserVisitDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IInpatientCostService;
import com.neusoft.healthcarebao.serviceinterface.IVisitInpatientService;
import com.neusoft.healthcarebao.serviceinterface.IVisitService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInfoListActivity extends HealthcarebaoNetworkActivity {

	/**
	 * Rows built by chageData. Each map holds "title" and "info", and clickable rows also hold
	 * "img". The item click listener and listItemClick both index into this list.
	 */
	private List<Map<String, Object>> list;
	private ListView personal_listview;
	private String selectedUserId;
	/**
	 * Caller screen name from the "formUi" extra, read in onInit. onResume calls equals on it, so
	 * the extra must be present before the first resume.
	 */
	private String formUi;
	private String relaPhone;
	private Button btn_exit;
	/**
	 * 住院费用接口
	 */
	private IInpatientCostService registService;
	/**
	 * 门诊就诊卡查询服务接口
	 */
	private IVisitService visitService;
	/**
	 * Both numbers start empty and are set by onLoadData; chageData also treats the text "null" as
	 * no number.
	 */
	private String visitId = "";
	private String hospitalizationId = "";
	private UserVisitDto visitCardList;
	/**
	 * 住院就诊卡信息
	 */
	private UserVisitDto visitInPatientList;
	private UserInfoDto selectedUserinfo;
	@Override
	protected void onResume() {
		// Coming from "familyMemoberList" hides the exit button. chageData runs after the load and
		// sets visibility again by relationship code, so its result is what remains.
		if (app.isLogin()&& (!formUi.equals("familyMemoberList"))) {
			btn_exit.setVisibility(View.VISIBLE);
		}else {
			btn_exit.setVisibility(View.GONE);
		}

		// The visit and inpatient cards are fetched again on every resume, in onLoadData.
		refreshData();
		super.onResume();
	}
	
	/**
	 * 初始化UI
	 */
	private void iniUi() {
		// Binds "title", "info" and "img", in that order, to the title text, info text and arrow
		// image. The "img" value is a drawable resource id, which SimpleAdapter loads into the
		// ImageView.
		SimpleAdapter adapter = new SimpleAdapter(
				PersonalInfoListActivity.this,list,
				R.layout.personal_info_listview_item, new String[] { "title",
						"info", "img" }, new int[] { R.id.title, R.id.info,
						R.id.arrow });
		// A new adapter is set on each rebuild because chageData replaces the list object the old
		// adapter held.
		personal_listview.setAdapter(adapter);
		
	}

	/**
	 * 列表项点击事件
	 * 
	 * @param position
	 * @param id
	 */
	private void listItemClick(int position, long id) {
		// The switch below unboxes the value looked up by row title, so a title must be one of
		// these keys. The phone row's title is not, and the listener in onInit keeps it out by
		// forwarding only rows that carry an "img".
		Map<String, Integer> mapTab = new HashMap<String, Integer>();
		mapTab.put("身份信息", 1);
		mapTab.put("登录密码", 2);
		mapTab.put("就诊号", 3);
		mapTab.put("住院号", 4);
		// The password screen is opened with the primary user id rather than the selected member's
		// id.
		Intent intent = new Intent(this, com.neusoft.healthcarebao.appuser.ModifyPasswordActivity.class);
		String selectName = list.get(position).get("title").toString();
		switch (mapTab.get(selectName)) {
		case 2:// 登陆密码
			intent.putExtra("userId", selectedUserinfo.getPrimaryUserId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 生成列表数据
	 * 
	 * @return 列表数据
	 */
	private List<Map<String, Object>> chageData() {

		// Assigns the field, not only the return value, so the click handlers index into the new
		// rows.
		list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		final String title = "身份信息";
		String hint = "家庭成员的基础信息";
		// Relationship code "01" gets the personal hint and, further down, the password row and a
		// visible exit button. Any other code gets the family-member hint, the phone row and a
		// hidden exit button.
		if(selectedUserinfo.getRelationshipCode().equals("01")){
			hint = "姓名、身份证等信息";
		}
		map.put("title", title);
		map.put("img", R.drawable.common_left);
		map.put("info", hint);
		list.add(map);

		// The visit-number row appears unless the app_isJiuZhenka string resource is exactly
		// "false". The inpatient row below follows the same rule with app_isZhuYuanka.
		if(getString(R.string.app_isJiuZhenka).equals("false")){
			
		}else{
		map = new HashMap<String, Object>();
		final String jiuzhenhao = "就诊号";
		map.put("title", jiuzhenhao);
		map.put("img", R.drawable.common_left);
		// The literal text "null" shows as a bare label; for example, visitId "12345" gives
		// "就诊号:12345".
		if (visitId.equals("null")) {
			map.put("info", "就诊号:");
		} else {
			map.put("info", "就诊号:" + visitId);
		}
		list.add(map);
		}
		
        if(getString(R.string.app_isZhuYuanka).equals("false")){
        	
        }else{        	
        	map = new HashMap<String, Object>();
        final String zhuyuanhao = "住院号";
		map.put("title", zhuyuanhao);
		map.put("img", R.drawable.common_left);
		// Unlike visitId, a real null is handled here too, and both null and "null" show the bare
		// label.
		if(hospitalizationId != null){
			if (hospitalizationId.equals("null")) {
				map.put("info", "住院号:");
			} else {
				map.put("info", "住院号:" + hospitalizationId);
			}
		}else{
			map.put("info", "住院号:");
		}
		list.add(map);
        	
        }
		if (selectedUserinfo.getRelationshipCode().equals("01")) {
			btn_exit.setVisibility(View.VISIBLE);
			map = new HashMap<String, Object>();
			final String phone = "手机号码";
			map.put("title", phone);
			map = new HashMap<String, Object>();
			final String pwd="登录密码";
			map.put("title", pwd);
			map.put("img", R.drawable.common_left);
			map.put("info", "修改登陆密码");
			list.add(map);
		} else {
			btn_exit.setVisibility(View.GONE);
			map = new HashMap<String, Object>();
			final String relPhone = "手机号码";
			map.put("title", relPhone);
			// relaPhone comes from selectedUserinfo in onInit; if it is null, string concatenation
			// makes the row read "您的手机号码:null".
			map.put("info", "您的手机号码:" + relaPhone);
			list.add(map);
		}

		return list;
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("个人信息");
		actionBar.setShowHome(true);
		actionBar
				.setHomeAction(new com.neusoft.widget.ActionBar.BackAction() {
					@Override
					public void performAction(View view) {
						PersonalInfoListActivity.this.finish();
					}
				});
	}

	@Override
	protected int onGetLayout() {

		return R.layout.activity_modifypersonalinfo;
	}

	@Override
	protected void onInit() {
		// Any exception during setup, such as a missing "userinfo" extra making getUserId fail,
		// finishes the screen and shows the server error toast.
		try { 
			
			btn_exit = (Button) findViewById(R.id.personalcenterview_exit);
			btn_exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exit();
				}
			});

		    selectedUserId = getIntent().getStringExtra("selectedUserId");
		    selectedUserinfo = (UserInfoDto) getIntent().getSerializableExtra("userinfo");
		    if (getIntent().getStringExtra("relaphone") != null) {
				relaPhone = getIntent().getStringExtra("relaphone");
			} 
			
			personal_listview = (ListView) findViewById(R.id.modify_personal_listview);
			personal_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// SimpleAdapter reports each row's position as its id, so id indexes list
					// directly.
					int whichItem = (int) id;
					if (list.get(whichItem).get("img") != null) {
						listItemClick(position, id);
					}
				}

				
			});
			// These replace the selectedUserId and relaPhone values read from the intent above.
			selectedUserId =selectedUserinfo.getUserId();
			relaPhone = selectedUserinfo.getRelaPhone();
			formUi =getIntent().getStringExtra("formUi");
			initActionBar();
			
		} catch (Exception e) {
			this.finish();
			Toast.makeText(this, R.string.hint_server_erro,Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 确认退出
	 */
	private void exit() {
		// The dialog appears only while logged in. Confirming calls the base class's save();
		// cancelling just closes the dialog.
		if (app.isLogin()) {
			String app_name = getString(R.string.app_name);
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("退出" + app_name+ "?退出后将无法接收到候诊、检验检查结果等提示信息")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									save();

								}
							}).show();
		}
	}

	/** The load is left to onResume, which also follows the screen's creation. */
	@Override
	protected boolean isLoadData() {
		return false;
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// A null result clears visitId or hospitalizationId. A network failure keeps the previous
		// values.
		try {
			visitService = app.getServiceFactory().CreateVisitService();
			visitCardList = visitService.getVisitbyUserRid(app.getToken(),
					selectedUserinfo.getUserId());
			// A null card response sets visitId to "", so the row shows the bare label.
			visitId = visitCardList != null ? visitCardList.getVisitId() : "";
			// The inpatient card is fetched from a separate service with the same token and user
			// id.
			IVisitInpatientService svc = app.getServiceFactory().CreateVisitInpatientService();						
			visitInPatientList = svc.GetVisitByUserRid(app.getToken(),
					selectedUserinfo.getUserId());
			if (visitInPatientList!= null) {
				hospitalizationId = visitInPatientList.getVisitId();
			} else {
				hospitalizationId = "";
			}
		} catch (NetworkException e1) {
			e1.printStackTrace();
		}
		// This is posted even after a NetworkException, so the rows are rebuilt from whatever
		// values are current.
		setMessage(0);
		
	}

	@Override
	protected void onSave() throws NetworkException {
		 
	}

	@Override
	protected void onHandleMessage(Message msg) {
		chageData();
		iniUi();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	 
}
