package com.neusoft.healthcarebao;

import android.app.ListActivity;
import android.os.Bundle;

/**
 * Base of the list screens: registers with AppExitManager, so that they close with the app, as
 * HealthcarebaoActivity does.
 */
public class HealthcarebaoListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppExitManager.getInstance().addActivity(this);
	}
}
