/*
 * Lets the user enter a treatment card number and hands it back to the calling screen. An optional
 * "str" extra holding JSON pre-fills the number and chooses the hint text. When a "memberId" extra
 * is present, Submit sends the card to the server through save and onSave, and onHandleMessage
 * returns the number only if the server answers with rn 0. Without that extra, the typed number is
 * returned at once, with no server call.
 */
package com.neusoft.healthcarebao.appuser;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.AddCardNoDto;
import com.neusoft.widget.ActionBar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardNoActivity extends HealthcarebaoNetworkActivity {
	private Button btn_submit;
	private EditText etx_cardno;
	private TextView tv_hint;
	private LinearLayout lyout;
	private String memberId;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_add_cardno;
	}

	@Override
	protected void onInit() {
		this.initActionBar();

		etx_cardno = (EditText) findViewById(R.id.etx_cardno);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		lyout = (LinearLayout) findViewById(R.id.lyout);

		// The JSON must carry isExsit, cardNo and lastRegDate; a missing field throws
		// JSONException, which is only printed, leaving the views that were already set.
		String str = getIntent().getStringExtra("str");
		if (!TextUtils.isEmpty(str)) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(str);
				String isExsit = jsonObj.getString("isExsit");
				String mCardNo = jsonObj.getString("cardNo");
				String lastRegDate = jsonObj.getString("lastRegDate");
				etx_cardno.setText(mCardNo);

				// isExsit "0" shows the hint to collect the physical card at the hospital before a
				// visit; any other value shows the last visit date, built from lastRegDate read as
				// a long.
				if ("0".equals(isExsit)) {
					tv_hint.setText("看诊前需到医院领取实体卡，否则无法取号看诊");
				} else {
					tv_hint.setText("您已有诊疗卡号，最近一次看诊日期"
							+ DateTimeUtil.getDateTextHG(Long
									.valueOf(lastRegDate)));
				}

				// The hint row is hidden both when lastRegDate is "0" and when no JSON was passed.
				if ("0".equals(lastRegDate)) {
					lyout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			lyout.setVisibility(View.GONE);
		}

		btn_submit = (Button) findViewById(R.id.btn_submit);
		memberId = getIntent().getStringExtra("memberId");
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 从诊疗卡列表进入（带 memberId）时由服务器核对卡号并绑定到该就诊人
				if (memberId != null) {
					// A fresh Message carries no what code; onSave does not read one.
					save(new Message());
					return;
				}
				Intent intent = new Intent();
				// The text is returned untrimmed here, while onSave sends the trimmed text to the
				// server.
				intent.putExtra("cardNo", etx_cardno.getText().toString());
				AddCardNoActivity.this.setResult(RESULT_OK, intent);
				AddCardNoActivity.this.finish();
			}
		});
	}

	/**
	 * Binds the typed card to the member named by the "memberId" extra.
	 */
	@Override
	protected void onSave(Message msg) throws NetworkException {
		AddCardNoDto dto = new AddCardNoDto();
		dto.setCardNo(etx_cardno.getText().toString().trim());
		msg.obj = app.getServiceFactory().CreateAppUserService().AddCardNo(memberId, dto);
		setMessage(msg);
	}

	@Override
	protected void onLoadData() throws NetworkException {

	}

	@Override
	protected void onHandleMessage(Message msg) {
		// A message whose obj is null carries no result and is ignored.
		ResultDto<String> result = (ResultDto<String>) msg.obj;
		if (result == null) {
			return;
		}
		// rn 0 means the server accepted the card; any other value shows the server's rd text and
		// keeps the screen open for another try.
		if (result.getRn() == 0) {
			Intent intent = new Intent();
			intent.putExtra("cardNo", etx_cardno.getText().toString());
			AddCardNoActivity.this.setResult(RESULT_OK, intent);
			AddCardNoActivity.this.finish();
		} else {
			ToastUtil.makeText(this, result.getRd()).show();
		}
	}

	private void initActionBar() {
		ActionBar ab = (ActionBar) findViewById(R.id.ab_title);
		ab.setTitle("添加诊疗卡");
		ab.setShowHome(true);
		ab.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {

				Intent intent = new Intent();
				// Back reports RESULT_CANCELED, so CardNoListActivity does not reload.
				AddCardNoActivity.this.setResult(RESULT_CANCELED, intent);
				AddCardNoActivity.this.finish();
			}
		});
	}
}
