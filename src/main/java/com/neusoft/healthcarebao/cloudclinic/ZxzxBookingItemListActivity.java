/*
 * Books one examination slot when the screen loads, then shows the card's examination bookings and
 * lets the user cancel a valid one. onLoadData sends the booking with the card and schedule ids
 * from the intent. A confirmed cancel goes through save to onSave, which sends the withdraw
 * request. Both results come back as a ResultDto in msg.obj and are told apart only by the what
 * code. Each successful result replaces the whole list.
 */
package com.neusoft.healthcarebao.cloudclinic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.SbHistoryDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约检查设备的时段：ZxzxBookingDateListActivity 传来就诊卡（"cardId"）和所选排班（"scheduleId"），
 * 打开时预约这个时段，列出这张卡的检查预约；点一条有效的预约可以取消它。
 */
public class ZxzxBookingItemListActivity extends HealthcarebaoNetworkActivity {
	/** 预约结果 */
	private static final int APPOINT_WHAT = 10;
	/** 取消预约的结果 */
	private static final int WITHDRAW_WHAT = 11;

	private ICloudClinicService service;
	private ListView listView;
	private TextView tv_booking_result;
	/**
	 * Used by both the booking and the cancel request, while scheduleId is used only by the
	 * booking; both are read once in onInit.
	 */
	private String cardId;
	private String scheduleId;
	private List<Map<String, Object>> listViewData = new ArrayList<Map<String, Object>>();

	@Override
	protected int onGetLayout() {
		return R.layout.activity_zxzx_booking_item_list;
	}

	private void initActionBar() {
		ActionBar ab = (ActionBar) findViewById(R.id.ab_title);
		ab.setTitle("检查预约");
		ab.setShowHome(true);
		ab.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onInit() {
		initActionBar();
		service = app.getServiceFactory().CreateCloudClinicService();
		cardId = getIntent().getStringExtra("cardId");
		scheduleId = getIntent().getStringExtra("scheduleId");
		tv_booking_result = (TextView) findViewById(R.id.tv_booking_result);
		listView = (ListView) findViewById(R.id.lv_booking_items);
		// The click listener is set once here, because iniUi only swaps the adapter on each
		// result.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listViewItemClick(parent, position);
			}
		});
	}

	/**
	 * 预约所选时段，回来的是这张卡的全部检查预约。
	 */
	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<SbHistoryDto>> result = service.appointMachine(cardId, scheduleId, app.getToken());
		Message msg = new Message();
		// Unlike the other list screens, what is the fixed APPOINT_WHAT code and the whole result
		// goes into obj, so onHandleMessage reads the return code from the result itself.
		msg.what = APPOINT_WHAT;
		msg.obj = result;
		setMessage(msg);
	}

	@Override
	protected void onSave(Message msg) throws NetworkException {
		// The same Message is reused. obj arrives as the booking to cancel and is replaced by the
		// server result, while what stays WITHDRAW_WHAT so onHandleMessage can tell a cancel from
		// a booking.
		SbHistoryDto appoint = (SbHistoryDto) msg.obj;
		msg.obj = service.withdrawMachineAppoint(cardId, appoint.getId(), app.getToken());
		setMessage(msg);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onHandleMessage(Message msg) {
		// Both codes carry the same result type, so this cast holds for either. On success the
		// banner text depends on which request it was and the list is rebuilt from the returned
		// bookings. A failed booking shows the reason in the banner and as a toast; a failed
		// cancel shows it only as a toast.
		ResultDto<List<SbHistoryDto>> result = (ResultDto<List<SbHistoryDto>>) msg.obj;
		if (result.getRn() == 0) {
			tv_booking_result.setText(msg.what == APPOINT_WHAT ? "预约成功，请按预约时间到检查科室做检查" : "已取消预约");
			listViewData = changeData(result.getReturnValue());
			iniUi();
		} else if (msg.what == APPOINT_WHAT) {
			tv_booking_result.setText("预约失败：" + result.getRd());
			ToastUtil.makeText(this, result.getRd()).show();
		} else {
			ToastUtil.makeText(this, "取消失败。" + result.getRd()).show();
		}
	}

	private void iniUi() {
		SimpleAdapter adapter = new SimpleAdapter(this, listViewData,
				R.layout.list_item_zxzx_booking_item, new String[] { "name", "time",
						"dept", "state" }, new int[] { R.id.tv_item_name,
						R.id.tv_item_time, R.id.tv_item_dept, R.id.tv_item_state });
		listView.setAdapter(adapter);
		setEmptyview(listView);
	}

	/**
	 * 有效的预约问一下再取消。
	 */
	@SuppressWarnings("unchecked")
	private void listViewItemClick(AdapterView<?> aview, int pos) {
		final SbHistoryDto appoint = (SbHistoryDto) ((Map<String, Object>) aview
				.getAdapter().getItem(pos)).get("Dto");
		// Only bookings with valid flag "1" can be cancelled; tapping a cancelled row does
		// nothing.
		if (!"1".equals(appoint.getValidFlag())) {
			return;
		}
		new AlertDialog.Builder(this).setMessage("取消" + appoint.getDateText() + " "
				+ appoint.getTime() + "的" + appoint.getName() + "预约？")
				.setPositiveButton("取消预约", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message msg = new Message();
						msg.what = WITHDRAW_WHAT;
						// The tapped booking travels in obj to onSave, which needs its id for the
						// withdraw request.
						msg.obj = appoint;
						save(msg);
					}
				}).setNegativeButton("不取消", null).show();
	}

	private List<Map<String, Object>> changeData(List<SbHistoryDto> datas) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (datas == null) {
			return list;
		}
		for (SbHistoryDto dto : datas) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", dto.getName());
			map.put("time", dto.getDateText() + " " + dto.getTime());
			map.put("dept", dto.getDeptName());
			// Any flag other than "1", including null, is labelled as cancelled, which matches the
			// tap check.
			map.put("state", "1".equals(dto.getValidFlag()) ? "已预约" : "已取消");
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}
}
