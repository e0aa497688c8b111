package com.neusoft.healthcarebao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.widget.ActionBar;

/**
 * 就诊卡详情: the card tapped in PatientVisitIdListViewActivity, from its extras "title" (the
 * patient's name), "info" (the visit card number) and "type" (how the card was bound).
 */
public class PatientVisitIdActivity extends HealthcarebaoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_visit_id);
		((TextView) findViewById(R.id.tv_visit_patient_name)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tv_visit_id)).setText(getIntent().getStringExtra("info"));
		((TextView) findViewById(R.id.tv_visit_type)).setText(getIntent().getStringExtra("type"));
		initActionBar();
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("就诊卡号");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
}
