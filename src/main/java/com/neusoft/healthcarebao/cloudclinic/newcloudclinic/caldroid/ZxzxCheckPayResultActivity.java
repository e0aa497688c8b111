/*
 * Reads four string extras once in onCreate into fields, shows the item name and the visit number,
 * and on the button press forwards the same four values unchanged to ZxzxBookingDateListActivity;
 * the action bar's back action only finishes this screen.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic.caldroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoActivity;
import com.neusoft.healthcarebao.cloudclinic.ZxzxBookingDateListActivity;
import com.neusoft.widget.ActionBar;

/**
 * 处方缴费后的检查项目：ZxzxPayResultActivity 传来就诊流水号（"visitUid"）、就诊卡（"cardId"）和
 * 已缴费的检查项目（"orderItemName"、"orderItemId"）。“预约检查时间”带着这些进入
 * ZxzxBookingDateListActivity 选检查设备的时段。
 */
public class ZxzxCheckPayResultActivity extends HealthcarebaoActivity {
	private String visitUid;
	private String cardId;
	private String orderItemName;
	private String orderItemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxzx_check_pay_result);
		// Runs after setContentView, because it looks up ab_title in the inflated layout.
		initActionBar();

		// A missing extra leaves its field null; the visit label then shows an empty number, while
		// the item label and the forwarded extras keep null.
		visitUid = getIntent().getStringExtra("visitUid");
		cardId = getIntent().getStringExtra("cardId");
		orderItemName = getIntent().getStringExtra("orderItemName");
		orderItemId = getIntent().getStringExtra("orderItemId");

		((TextView) findViewById(R.id.tv_item_name)).setText(orderItemName);
		((TextView) findViewById(R.id.tv_visit_uid)).setText("就诊流水号：" + (visitUid == null ? "" : visitUid));
		Button btn_booking_date = (Button) findViewById(R.id.btn_booking_date);
		btn_booking_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press starts a new booking screen from the fields captured in onCreate, so
				// repeated presses send identical extras.
				Intent intent = new Intent(ZxzxCheckPayResultActivity.this, ZxzxBookingDateListActivity.class);
				intent.putExtra("cardId", cardId);
				intent.putExtra("visitUid", visitUid);
				intent.putExtra("orderItemName", orderItemName);
				intent.putExtra("orderItemId", orderItemId);
				startActivity(intent);
			}
		});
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
}
