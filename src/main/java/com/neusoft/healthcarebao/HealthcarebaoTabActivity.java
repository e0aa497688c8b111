package com.neusoft.healthcarebao;

import android.app.TabActivity;
import android.os.Bundle;

/**
 * Base of the tab frames: it holds the MyApp instance as HealthcarebaoActivity does.
 */
public class HealthcarebaoTabActivity extends TabActivity {
	protected MyApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApp) getApplication();
	}
}
