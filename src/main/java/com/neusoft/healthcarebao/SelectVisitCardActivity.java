/*
 * Shows the user's visit card in a pull-to-refresh list and forwards the whole booking, with the
 * chosen card, to BrowseRegistSelectedInfoActivity. onInit needs the RegDoctorInfoDto extra
 * "getRegDoctorByCode" and closes the screen without it. With it, onInit copies the booking extras
 * from the intent, but takes room and registration level from that record instead. onLoadData
 * fetches the card with accountId and userId and signals with code 0. The handler then builds a
 * list of at most one row.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.RegDoctorInfoDto;
import com.neusoft.healthcarebao.dto.UserVisitDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IVisitService;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择就诊卡
 */
public class SelectVisitCardActivity extends HealthcarebaoNetworkActivity {
	/**
	 * 用于控制ListView更新显示
	 */
	private SimpleAdapter adapter;
	/**
	 * 显示就诊卡信息
	 */
	private PullRefreshListView listview;
	/**
	 * 就诊卡信息
	 */
	private UserVisitDto visitCardList;
	/**
	 * 用于获取就诊卡信息
	 */
	private IVisitService visitService;

	private String userId;
	private String accountId;
	private String userName;
	private String selectedDate;
	private String selectedTime;
	private String deptID;
	private String deptName;
	private String doctorID;
	private String doctorName;
	private String payCost;
	private String met_nuo_order_id;
	private String roomCode;
	private String roomName;
	private String regLevelCode;
	private String regLevelName;
	private String repeatSeeDoctor;
	private String hospitalID;
	private String hospitalName;
	private RegDoctorInfoDto rdid;
	/**
	 * 获取预约时间页面传过来的时间参数
	 */
	private String resourceDateTime;

	/**
	 * ListView添加数据和点击功能
	 */
	private void loadDataToUi() {
		// The keys map by index to tv_title, tv_info and type, showing patient name, visit id and
		// binding type.
		adapter = new SimpleAdapter(this, getData(), R.layout.list_item_visit_id, new String[] { "title", "info", "type", },
				new int[] { R.id.tv_title, R.id.tv_info, R.id.type });
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				start(position);

			}
		});

		listview.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {

			public void onRefresh() {
			}
		});
	}

	/**
	 * ListView接收参数，跳转二级页面
	 * 
	 * @param position
	 */
	private void start(int position) {
		Intent intent = new Intent(this, BrowseRegistSelectedInfoActivity.class);
		// The card comes from the field, not from position; since there is at most one row, the
		// two always match.
		UserVisitDto cardNo = visitCardList;

		// visitRId and visitId identify the chosen card to the next screen.
		intent.putExtra("visitRId", cardNo.getRid());
		intent.putExtra("visitId", cardNo.getVisitId());
		intent.putExtra("doctorID", doctorID);
		intent.putExtra("doctorName", doctorName);
		intent.putExtra("deptName", deptName);
		intent.putExtra("deptID", deptID);
		intent.putExtra("selectedDate", selectedDate);
		intent.putExtra("selectedTime", selectedTime);
		intent.putExtra("met_nuo_order_id", met_nuo_order_id);
		intent.putExtra("payCost", payCost);

		intent.putExtra("roomCode", roomCode);
		intent.putExtra("roomName", roomName);
		intent.putExtra("regLevelCode", regLevelCode);
		intent.putExtra("regLevelName", regLevelName);
		intent.putExtra("hospitalID", hospitalID);

		// Passes on the slot time string from SelectTimeActivity unchanged.
		intent.putExtra("ResourceDateTime", resourceDateTime);
		intent.putExtra("hospitalName", hospitalName);
		intent.putExtra("repeatSeeDoctor", repeatSeeDoctor);
		// The registration record is forwarded so the next screen gets the same record.
		intent.putExtra("getRegDoctorByCode", rdid);
		startActivity(intent);
	}

	/**
	 * 获取需要显示就诊卡信息
	 * 
	 * @return
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// One row, built from the single UserVisitDto; none when there is no visit card.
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

	/**
	 * 设置ACTIONBAR的属性和返回事件
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("选择病历号");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_select_visit_card;
	}

	@Override
	protected void onInit() {

		listview = (PullRefreshListView) findViewById(R.id.visit_card_list);
		visitService = app.getServiceFactory().CreateVisitService();
		// The record produced by SelectTimeActivity's save step; it is this screen's precondition.
		rdid = (RegDoctorInfoDto) getIntent().getSerializableExtra("getRegDoctorByCode");
		if (rdid == null) {
			finish();
		} else {
			hospitalName = getIntent().getStringExtra("hospitalName");
			hospitalID = getIntent().getStringExtra("hospitalID");

			doctorName = getIntent().getStringExtra("doctorName");
			deptName = getIntent().getStringExtra("deptName");
			selectedDate = getIntent().getStringExtra("selectedDate");
			selectedTime = getIntent().getStringExtra("selectedTime");
			doctorID = getIntent().getStringExtra("doctorID");
			deptID = getIntent().getStringExtra("deptID");
			payCost = getIntent().getStringExtra("payCost");
			met_nuo_order_id = getIntent().getStringExtra("met_nuo_order_id");
			this.repeatSeeDoctor = getIntent().getStringExtra("repeatSeeDoctor");
			this.resourceDateTime = getIntent().getStringExtra("ResourceDateTime");

			// Room and level come from the record, not from the intent, so they match what the
			// registration service returned.
			roomCode = rdid.getRoomCode();
			roomName = rdid.getRoomName();
			regLevelCode = rdid.getRegLevelCode();
			regLevelName = rdid.getRegLevelName();

			initActionBar();

		}
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// A null result makes getData return an empty list, so the screen shows no rows.
		visitCardList = visitService.getVisitbyUserRid(accountId, userId);
		setMessage(0);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Builds a new adapter each time a message arrives.
		loadDataToUi();
	}

}
