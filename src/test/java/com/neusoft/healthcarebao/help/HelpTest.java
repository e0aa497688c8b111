/*
 * Covers the 帮助 tab and the help topic list. The first test points the PatientGuide config row at
 * another asset page and waits until the app holds that value. It checks that the help WebView
 * loads the page and that the title bar's first child hides on it and shows on any other page. The
 * finally block restores the usual page for other tests. The second test inserts a helpTopics row,
 * checks it is listed with the other topics, and checks that a topic reopens the same activity
 * with its sub-topics; it removes the row afterwards.
 */
package com.neusoft.healthcarebao.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.ScreenTestBase;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.zszl.dto.HelpDto;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;

/** 帮助: the help tab's page named by the server's parameters, and the help topics of the server. */
public class HelpTest extends ScreenTestBase {

	@Test
	public void theHelpTabShowsTheGuidePageOfTheServerAndStepsBackToIt() throws Exception {
		JsonObject config = server.store.find("configs", "configKey", "PatientGuide");
		// Changed before launch so that the home page fetches the new value.
		config.addProperty("configValue", "file:///android_asset/addPatient.html");
		try {
			AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "预约挂号");
			// The help tab reads the page from AppUtil's config values, so it must not open before
			// they arrive.
			idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// the home page has the parameters
					return AppUtil.GetConfigValueByKey("PatientGuide").endsWith("addPatient.html");
				}
			});
			click(frame, "帮助");
			final HelpUserActivity help = (HelpUserActivity) frame.getLocalActivityManager().getCurrentActivity();
			final WebView page = (WebView) help.findViewById(R.id.wv_activity_help_content);
			assertEquals("file:///android_asset/addPatient.html", shadowOf(page).getLastLoadedUrl());

			View home = ((ViewGroup) help.findViewById(R.id.ab_title)).getChildAt(0);
			// Robolectric's WebView loads nothing itself, so the test calls the WebViewClient
			// callbacks by hand to simulate reaching each page.
			shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/addPatient.html");
			assertEquals(View.GONE, home.getVisibility());
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/appointment.html");
			shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/appointment.html");
			// The first child of the title bar shows only on a page other than the guide page.
			assertEquals(View.VISIBLE, home.getVisibility());
		} finally {
			config.addProperty("configValue", "file:///android_asset/patientGuide.html");
		}
	}

	@Test
	public void theTopicsComeFromTheServerAndATopicOpensItsSubTopics() throws Exception {
		JsonObject topic = new JsonObject();
		topic.addProperty("title", "智能导诊");
		topic.addProperty("url", "file:///android_asset/patientGuide.html");
		topic.addProperty("imageUrl", "");
		topic.addProperty("sort", 5);
		server.store.insert("helpTopics", topic);
		try {
			// An Intent without extras lists the top-level topics.
			HelpUserActivity_Remove topics = launch(HelpUserActivity_Remove.class, new Intent(), "智能导诊");
			assertNotNull(find(topics, "用户注册"));
			// 挂号记录查询 is a sub-topic and appears only in its parent's list.
			assertNull(find(topics, "挂号记录查询"));
			click(topics, "预约挂号");
			Intent next = shadowOf(topics).getNextStartedActivity();
			assertEquals(HelpUserActivity_Remove.class.getName(), next.getComponent().getClassName());
			assertEquals("预约挂号", next.getStringExtra("title"));
			// The sub-topics travel as a parcelable list extra; the first is the
			// registration-record page.
			ArrayList<HelpDto> sub = next.getParcelableArrayListExtra("list");
			assertEquals("file:///android_asset/registrationRecord.html", sub.get(0).getUrl());
			launch(HelpUserActivity_Remove.class, next, "挂号记录查询");
		} finally {
			// Removed in finally so other tests do not see the extra topic.
			server.store.table("helpTopics").remove(topic);
		}
	}
}
