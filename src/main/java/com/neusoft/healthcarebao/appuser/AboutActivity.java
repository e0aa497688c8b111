package com.neusoft.healthcarebao.appuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.ContentActivity;
import com.neusoft.healthcarebao.HealthcarebaoActivity;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.widget.ActionBar;

public class AboutActivity extends HealthcarebaoActivity {

	private TextView tvaboutActivity;
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		initActionBar();

		this.tvVersion = (TextView) findViewById(R.id.tvVersion);
		// The version text comes from AppUtil.getAppVersionName and is set once, at creation.
		this.tvVersion.setText(AppUtil.getAppVersionName());
	}

	/**
	 * The public void method taking a View matches the signature an android:onClick layout
	 * attribute needs; this class sets no listener for it.
	 */
	public void introduce_onClick(View view) {
		Intent intent = new Intent(AboutActivity.this, ContentActivity.class);
		intent.putExtra("title",
				getString(R.string.AboutActivity_Introduce));
		intent.putExtra("content",
				getString(R.string.AboutActivity_Introduce_Content));
		startActivity(intent);
	}

	public void copyright_onClick(View view) {
		Intent intent = new Intent(AboutActivity.this, ContentActivity.class);
		intent.putExtra("title",
				getString(R.string.AboutActivity_Copyright));
		intent.putExtra("content",
				getString(R.string.AboutActivity_Copyright_Content));
		startActivity(intent);
	}

	public void service_onClick(View view) {
		Intent intent = new Intent(AboutActivity.this, ContentActivity.class);
		intent.putExtra("title",
				getString(R.string.AboutActivity_ServiceProtect));
		intent.putExtra("content",
				getString(R.string.AboutActivity_ServiceProtect_Content));
		startActivity(intent);
	}

	private void initActionBar() {
		ActionBar ab = (ActionBar) findViewById(R.id.ab_title);
		ab.setTitle(R.string.AboutActivity_Title);
		ab.setShowHome(true);
		// Back in the action bar only finishes this screen.
		ab.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
}
