/*
 * Robolectric tests of AppUiFrameActivity, the tabbed launcher frame. Tabs are embedded activities
 * read through the LocalActivityManager, and the test switches between them by clicking their
 * labels. Home services either open their screen directly or first start a member picker for a
 * result. Tests that edit seeded server records, such as a config value or the app version,
 * restore them in finally so other tests still see the seeded data.
 */
package com.neusoft.healthcarebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.SelectMemberActivity;
import com.neusoft.healthcarebao.appuser.UserCenterActivity;
import com.neusoft.healthcarebao.help.HelpUserActivity;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.waiting.WaitingActivity;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The launcher frame: its tabs, the home page's services, the app's parameters, version and token. */
public class FrameTest extends ScreenTestBase {

	private AppUiFrameActivity start() throws Exception {
		// The frame is launched without an intent and is expected to show the home service label.
		return launch(AppUiFrameActivity.class, null, "预约挂号");
	}

	private static Activity tab(AppUiFrameActivity frame) {
		// Each tab's content is a child activity, so the current one is the screen of the selected
		// tab.
		return frame.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void tabsShowAndSwitch() throws Exception {
		AppUiFrameActivity frame = start();
		assertTrue(tab(frame) instanceof HomePageActivity);
		TabHost tabs = frame.getTabHost();
		click(frame, "我的");
		// "我的" is the third tab, index 2.
		assertEquals(2, tabs.getCurrentTab());
		assertTrue(tab(frame) instanceof UserCenterActivity);
		click(frame, "帮助");
		assertTrue(tab(frame) instanceof HelpUserActivity);
		click(frame, "首页");
		assertEquals(0, tabs.getCurrentTab());
	}

	@Test
	public void homeServicesOpenTheirScreensAfterChoosingThePatient() throws Exception {
		Activity home = tab(start());
		click(home, "预约挂号");
		// 预约挂号 starts the appointment screen directly, without asking for a patient.
		assertEquals(com.neusoft.healthcarebao.register.appointment.MainActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		click(home, "候诊查询");
		// 候诊查询 starts the member picker for a result; its intent is kept so a result can be sent
		// back to it.
		Intent choose = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(SelectMemberActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		FamilyMemberDto member = new FamilyMemberDto();
		member.setName("张伟");
		Intent chosen = new Intent().putExtra("FamilyMemberDto", member).putExtra("isSelected", true);
		// Sending back a chosen member makes the home page start WaitingActivity with that member
		// as an extra.
		shadowOf(home).receiveResult(choose, Activity.RESULT_OK, chosen);
		Intent waiting = shadowOf(home).getNextStartedActivity();
		assertEquals(WaitingActivity.class.getName(), waiting.getComponent().getClassName());
		assertEquals("张伟", ((FamilyMemberDto) waiting.getSerializableExtra("FamilyMemberDto")).getName());
	}

	@Test
	public void parametersComeFromTheServer() throws Exception {
		JsonObject config = server.store.find("configs", "configKey", "service_tel");
		String seeded = config.get("configValue").getAsString();
		// The seeded value is replaced so the poll below can only pass once the app has fetched
		// the config from the server.
		config.addProperty("configValue", "010-12345678");
		try {
			start();
			idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return "010-12345678".equals(AppUtil.GetConfigValueByKey("service_tel"));
				}
			});
		} finally {
			// The seeded value is restored even when the poll times out.
			config.addProperty("configValue", seeded);
		}
	}

	@Test
	public void newerVersionShowsTheUpdateDialogAndTheTokenIsFetched() throws Exception {
		JsonObject version = server.store.find("appVersions", "appId", "YOUR_APP_ID");
		// A latest version of "2" makes the app offer an update; the finally block sets it back to
		// "1", the value under which the next test expects no dialog.
		version.addProperty("lastestVersion", "2");
		version.addProperty("updateDetail", "修复了已知问题");
		// The storage permission is granted so the update check is not stopped by a permission
		// request.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The token is cleared so the poll can tell when a new one has been fetched.
		MyApp.access_token = null;
		try {
			start();
			idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return updateDialog() != null && MyApp.access_token != null;
				}
			});
		} finally {
			version.addProperty("lastestVersion", "1");
		}
		Dialog dialog = updateDialog();
		assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		// The fetched token must be one the server has stored.
		assertNotNull(server.store.find("accessTokens", "access_token", MyApp.access_token));
	}

	/** The showing update dialog (a waiting dialog may have come after it), or null. */
	private static Dialog updateDialog() {
		// Every shown dialog is checked, because a waiting dialog may have been shown after the
		// update dialog; the update dialog is recognised by its update_b button.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.update_b) != null) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void sameVersionShowsNoDialog() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		start();
		// An absence cannot be polled for, so the test waits a fixed 1.5 s and then checks that no
		// shown dialog has the update button.
		idleFor(1500);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertNull(dialog.findViewById(R.id.update_b));
		}
	}
}
