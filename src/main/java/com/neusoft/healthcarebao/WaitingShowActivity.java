/*
 * Loads the user's visit card first and asks the waiting service for that card's queue by its rid
 * only when a card exists. The load step posts either MESSAGE_NO_CARD or MESSAGE_QUEUE with the
 * service result. The handler shows the card header and turns each queue entry into a map keyed
 * for list_item_wait. visitCard is written by the load step and read by the handler, which relies
 * on it being set whenever MESSAGE_QUEUE arrives.
 */
package com.neusoft.healthcarebao;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.dto.UserVisitDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IVisitService;
import com.neusoft.healthcarebao.serviceinterface.IWaitingService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.WaitingInfoDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 候诊信息: the waiting queue of the visit card now in use (PatientVisitIdListActivity hands an
 * intent for this screen back after a card was chosen as the one in use). Loads the user's
 * outpatient visit card, then its waiting queue.
 */
public class WaitingShowActivity extends HealthcarebaoNetworkActivity {
	private static final int MESSAGE_NO_CARD = 1;
	private static final int MESSAGE_QUEUE = 2;

	private ListView listView;
	private TextView tv_card;
	private IVisitService visitService;
	private IWaitingService waitingService;
	/**
	 * Set in onLoadData. Null means the user has no card, and then the queue is never requested.
	 */
	private UserVisitDto visitCard;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_waiting_show;
	}

	@Override
	protected void onInit() {
		listView = (ListView) findViewById(R.id.lv_waiting_show);
		tv_card = (TextView) findViewById(R.id.tv_waiting_show_card);
		visitService = app.getServiceFactory().CreateVisitService();
		waitingService = app.getServiceFactory().CreateWaitingService();
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("候诊信息");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// 本人正在使用的门诊就诊卡
		visitCard = visitService.getVisitbyUserRid(app.getToken(), null);
		Message msg = getHandlerMessage();
		if (visitCard == null) {
			msg.what = MESSAGE_NO_CARD;
		} else {
			ResultDto<List<WaitingInfoDto>> result = waitingService.getWaitingInfo(visitCard.getRid());
			msg.what = MESSAGE_QUEUE;
			msg.obj = result;
		}
		setMessage(msg);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == MESSAGE_NO_CARD) {
			tv_card.setText("您还没有绑定就诊卡");
			return;
		}
		// Any other message code is ignored.
		if (msg.what != MESSAGE_QUEUE) {
			return;
		}
		tv_card.setText(visitCard.getPatientName() + "  就诊卡号：" + visitCard.getVisitId());
		ResultDto<List<WaitingInfoDto>> result = (ResultDto<List<WaitingInfoDto>>) msg.obj;
		// A non-zero rn only shows the server text, and the list is still built from whatever
		// return value came back.
		if (result.getRn() != 0) {
			ToastUtil.makeText(this, result.getRd()).show();
		}
		// rows stays empty when the return value is null, which leaves the list to setEmptyview.
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (result.getReturnValue() != null) {
			for (WaitingInfoDto dto : result.getReturnValue()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ClinicRoomName", dto.getClinicRoomName());
				map.put("DeptName", dto.getDeptName());
				map.put("DocName", dto.getDocName());
				map.put("PatientName", dto.getPatientName());
				map.put("PatientNumber", dto.getPatientNumber());
				map.put("SeeDateTimeText", dto.getSeeDateTimeText());
				map.put("SequenceNumber", dto.getSequenceNumber());
				// Every row gets the same card number, taken from the card rather than from the
				// queue entry.
				map.put("cardNo", visitCard.getVisitId());
				map.put("QueueNum", dto.getQueueNum());
				rows.add(map);
			}
		}
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.list_item_wait,
				new String[] { "ClinicRoomName", "DeptName", "DocName", "PatientName", "PatientNumber",
						"SeeDateTimeText", "SequenceNumber", "cardNo", "QueueNum" },
				new int[] { R.id.tvPosition, R.id.tvDept, R.id.tvDoctorName, R.id.tvPatientName, R.id.tvMyNo,
						R.id.tvDate, R.id.tvCurrentNo, R.id.tvCardNo, R.id.tvQueueNum }));
		setEmptyview(listView);
	}
}
