/*
 * Shows four list preferences for queue and registration reminders and keeps each one's summary in
 * step with its stored value. The values live in the default SharedPreferences. onCreate builds
 * the preferences from XML, looks up the four ListPreference fields and fills each summary once.
 * It also registers the activity as a change listener, so later edits refresh the summary through
 * the same setUi path. onDestroy removes that listener.
 */
package com.neusoft.healthcarebao;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.widget.ActionBar;

public class HintMessageSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

	private ListPreference regist_hint_days;
	private ListPreference regist_hint_times;
	private ListPreference wait_hint_patients;
	private ListPreference wait_hint_times;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.hint_message_settings);
		
		setContentView(R.layout.activity_hint_message_settings);

		// 触发设置界面UI
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);

		// These lookups must follow addPreferencesFromResource, since findPreference searches the
		// preferences that call created.
		wait_hint_patients = (ListPreference) findPreference("wait_hint_patients");
		wait_hint_times = (ListPreference) findPreference("wait_hint_times");
		regist_hint_days = (ListPreference) findPreference("regist_hint_days");
		regist_hint_times = (ListPreference) findPreference("regist_hint_times");

		setUi("wait_hint_patients");
		setUi("wait_hint_times");
		setUi("regist_hint_days");
		setUi("regist_hint_times");
		
		initActionBar();
	}
	
	/**
	 * Called for every changed key in the default preferences, not just these four; setUi ignores
	 * any key it does not match.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		setUi(key);
	}

	// 设置界面UI
	private void setUi(final String key) {
		// 等候人数
		if (key.equals("wait_hint_patients")) {
			// Every n in the template is replaced by the stored value, so a stored 5 gives
			// 提前5个排号人数.
			String value = wait_hint_patients.getValue();
			String summary_value = (String) "提前n个排号人数";
			wait_hint_patients.setSummary(summary_value.replace("n", value));
		}
		// 等候时间
		if (key.equals("wait_hint_times")) {
			String value = wait_hint_times.getValue();
			String summary_value = (String) "提前n分钟提醒";
			wait_hint_times.setSummary(summary_value.replace("n", value));
		}

		// 提醒天数
		if (key.equals("regist_hint_days")) {
			String value = regist_hint_days.getValue();
			String summary_value = (String) "提前n天开始提醒";
			regist_hint_days.setSummary(summary_value.replace("n", value));
		}
		// 提醒时间
		if (key.equals("regist_hint_times")) {
			String value = regist_hint_times.getValue();
			String summary_value = (String) "每天n点提醒";
			regist_hint_times.setSummary(summary_value.replace("n", value));
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so no change callbacks reach this activity
		// after it is destroyed.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	private void initActionBar() {
		ActionBar actionbar = (ActionBar)findViewById(R.id.ab_title);
		actionbar.setTitle("候诊提醒");
		actionbar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				HintMessageSettings.this.finish();
			}
		});
	}
}
