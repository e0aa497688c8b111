/*
 * Drives the settings screens through the helpers inherited from AccountScreens. Each test
 * launches a screen, waits for a text, clicks rows and follows the screen each click starts, then
 * checks toasts, preferences and the records held by the server replacement's store. The update
 * check depends on server state that other tests share, so the version record is changed for one
 * reload of the app parameters only, and a finally block puts it back.
 */
package com.neusoft.healthcarebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.AboutActivity;
import com.neusoft.healthcarebao.appuser.AccountScreens;
import com.neusoft.healthcarebao.util.AppUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings centre with its four rows, the reminder settings and the help pages. */
public class SettingsTest extends AccountScreens {

	@Test
	public void settingsCentreRows() throws Exception {
		String phone = newPhone();
		// logIn returns the user id, which the stored advice must carry.
		String userId = logIn(phone, "secret77");
		ConfigCenterActivity config = launch(ConfigCenterActivity.class, null, "个人建议");

		click(config, "个人建议");
		AdviceActivity advice = follow(config, AdviceActivity.class, "反馈类型");
		// The bug radio button picks the feedback type that becomes the 程序错误 prefix of the stored
		// advice.
		advice.findViewById(R.id.advice_rb_bug).performClick();
		type(advice, R.id.advice_content, "挂号页面打不开");
		type(advice, R.id.advice_your_tel, phone);
		click(advice, "提交");
		// Submitting closes the screen, so waiting for it to finish makes the toast and the store
		// record ready to check.
		idleUntil(finished(advice));
		assertEquals(advice.getString(R.string.advice_thanks), latestToast());
		List<JsonObject> advices = server.store.where("advices", "telNo", phone);
		// The stored text is the type label and the typed content joined by a semicolon.
		assertEquals("程序错误;挂号页面打不开", advices.get(0).get("advice").getAsString());
		assertEquals(userId, advices.get(0).get("userId").getAsString());

		click(config, "常见问题");
		follow(config, CommonProblemActivity.class, "如何注册账号？");

		// 检查更新 with the app's parameters from the server: its version is the app's, then a newer one
		JsonObject version = server.store.find("appVersions", "appId", "YOUR_APP_ID");
		launch(HomePageActivity.class, null, null);
		// Launching the home page reloads the app parameters from the server, and the wait makes
		// the check below compare against version 1 rather than a value still loading.
		idleUntil(() -> app.getAppParam().getLatestVersion() == 1);
		click(config, "检查更新");
		assertEquals("已经是最新的版本", latestToast());
		// The store record is changed in place, so the next parameter load sees version 2.
		version.addProperty("lastestVersion", "2");
		try {
			launch(HomePageActivity.class, null, null);
			idleUntil(() -> app.getAppParam().getLatestVersion() == 2);
		} finally {
			// The record is put back as soon as the app has read version 2, so other tests meet it
			// unchanged, while the app keeps the version it loaded for the click below.
			version.addProperty("lastestVersion", "1");
		}
		click(config, "检查更新");
		// A newer version shows an update dialog instead of a toast.
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals(AppUtil.getAppName() + "升级提示", shadowOf(update).getTitle().toString());
		// the installed version is the server's minimum: the update is offered, not forced
		assertEquals(View.VISIBLE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		click(config, "关于");
		AboutActivity about = follow(config, AboutActivity.class, "功能介绍");
		click(about, "服务条款");
		// ContentActivity is recognised by the first ten characters of the service terms text.
		follow(about, ContentActivity.class, about.getString(R.string.AboutActivity_ServiceProtect_Content).substring(0, 10));
	}

	@Test
	public void emptyAdviceIsNotStored() throws Exception {
		String phone = newPhone();
		AdviceActivity advice = launch(AdviceActivity.class, null, "反馈类型");
		type(advice, R.id.advice_your_tel, phone);
		click(advice, "提交");
		idleUntil(finished(advice));
		// With no content typed, the screen closes without any toast and sends nothing, so no
		// advice exists for the fresh phone.
		assertEquals(null, latestToast());
		assertEquals(0, server.store.where("advices", "telNo", phone).size());
	}

	@Test
	public void reminderSettingsAndHelpPages() throws Exception {
		// The launch waits for the default summary of the queue reminder, which is three patients
		// ahead.
		HintMessageSettings hints = launch(HintMessageSettings.class, null, "提前3个排号人数");
		((ListPreference) hints.findPreference("wait_hint_patients")).setValue("5");
		// Setting the value updates the summary and writes the choice to the default shared
		// preferences under the same key.
		assertEquals("提前5个排号人数", hints.findPreference("wait_hint_patients").getSummary());
		assertEquals("5", PreferenceManager.getDefaultSharedPreferences(app).getString("wait_hint_patients", null));
		assertEquals("每天8点提醒", hints.findPreference("regist_hint_times").getSummary());

		HelpDocumentActivity help = launch(HelpDocumentActivity.class, null, "帮助说明");
		// Each row pairs the label of a help entry with the asset file that the opened page must
		// load.
		String[][] pages = { { "用户注册", "userRegister.html" }, { "添加就诊人", "addPatient.html" },
				{ "预约挂号", "appointment.html" }, { "查询挂号记录", "registrationRecord.html" },
				{ "网上就诊", "netTreatment.html" } };
		for (String[] page : pages) {
			click(help, page[0]);
			// started skips intents without a component, so this is the help page that the click
			// opened.
			Intent next = started(help);
			// The page's class is read from the intent, and the page is launched with that same
			// intent so it gets the same extras.
			Activity shown = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next,
					"帮助说明");
			WebView content = (WebView) shown.findViewById(R.id.content);
			assertEquals("file:///android_asset/" + page[1], shadowOf(content).getLastLoadedUrl());
			// AssetManager.open throws if the file is absent, so this proves that the page's asset
			// ships with the app.
			assertNotNull(app.getAssets().open(page[1]));
		}
	}
}
