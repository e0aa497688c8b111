/*
 * Lists refund reasons from the appointment service as single-choice rows and, on submit, asks the
 * service to refund the order from the intent using the chosen reason's key and the user token.
 * Three message codes carry results to the UI: loadDataWhat fills the list, returnDataWhat judges
 * the service's text answer, and returnFailWhat only re-enables the button after a network error.
 * The submit button stays disabled from the tap until one of the last two arrives.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ConfigDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择退费原因并退费：原因来自配置 register_return_reason，选定后对 "reg_pay_order_id" 的挂号订单
 * 退挂号费（RefundRegister）。退费成功后以 RESULT_OK 返回（带回 "reg_pay_order_id"），失败时提示
 * 服务器给的错误码并留在本页。
 */
public class SelectreturnpayreasonActivity extends HealthcarebaoNetworkActivity {
	private static final int loadDataWhat = 0;
	private static final int returnDataWhat = 1;
	private static final int returnFailWhat = 2;

	private String orderId;
	private List<ConfigDto> reasons = new ArrayList<ConfigDto>();
	private ListView lvReason;
	private Button btnSubmit;
	private IAppointmentRegistService service;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_selectreturnpayreason;
	}

	@Override
	protected void onInit() {
		initActionBar();
		orderId = getIntent().getStringExtra("reg_pay_order_id");
		service = app.getServiceFactory().CreateAppointmentRegistService();
		lvReason = (ListView) findViewById(R.id.lv_return_reason);
		btnSubmit = (Button) findViewById(R.id.btn_return_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit is refused until a row is checked, so onSave can always index reasons
				// with the checked position.
				if (lvReason.getCheckedItemPosition() == ListView.INVALID_POSITION) {
					ToastUtil.show(SelectreturnpayreasonActivity.this, "请选择退费原因");
					return;
				}
				// Disabled before saving, so a second tap cannot send a second refund request
				// while the first is still running.
				btnSubmit.setEnabled(false);
				save();
			}
		});
	}

	@Override
	protected void onLoadData() throws NetworkException {
		List<ConfigDto> list = service.getReturnReason();
		// A null answer becomes an empty list, so the adapter shows no rows instead of failing.
		reasons = list == null ? new ArrayList<ConfigDto>() : list;
		setMessage(loadDataWhat);
	}

	@Override
	protected void onSave() throws NetworkException {
		// The rows were built from reasons in the same order, so the checked position is also the
		// index into reasons.
		ConfigDto reason = reasons.get(lvReason.getCheckedItemPosition());
		Message msg = new Message();
		msg.what = returnDataWhat;
		try {
			msg.obj = service.returnCost(orderId, reason.getConfigKey(), app.getToken());
		} catch (NetworkException e) {
			// Posted before rethrowing so the submit button is re-enabled even though no answer
			// comes back.
			setMessage(returnFailWhat);
			throw e;
		}
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == loadDataWhat) {
			List<String> texts = new ArrayList<String>();
			for (ConfigDto reason : reasons) {
				texts.add(reason.getConfigValue());
			}
			lvReason.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_single_choice, texts));
		} else if (msg.what == returnDataWhat) {
			btnSubmit.setEnabled(true);
			String result = msg.obj == null ? "" : msg.obj.toString();
			// 失败时 returnCost 返回错误码（数字）
			if (result.length() == 0 || result.matches("-?\\d+")) {
				ToastUtil.show(this, "退费失败，原因:" + result);
			} else {
				ToastUtil.show(this, result);
				Intent intent = new Intent();
				intent.putExtra("reg_pay_order_id", orderId);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (msg.what == returnFailWhat) {
			btnSubmit.setEnabled(true);
		}
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("选择退费原因");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
}
