/*
 * Tests the server's message centre (NoticeActivity and its detail) and the pushed messages that
 * PersonalCenterActivity receives by broadcast and MessageListActivity shows. Tests that need a
 * user get a fresh account from newUser. message inserts a row for that user into the store, and
 * push builds the broadcast whose extra carries the message as XML. The static
 * MessageListActivity.isForeground is reset after each test because the list sets it.
 */
package com.neusoft.healthcarebao.mymsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.PersonalCenterActivity;
import com.neusoft.healthcarebao.ScreenTestBase;
import com.neusoft.healthcarebao.im.MessageListActivity;
import com.neusoft.healthcarebao.im.ReceivedDialog;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** 消息: the message centre and its read state on the server, and the pushed messages kept on the phone. */
public class MessagesTest extends ScreenTestBase {
	/**
	 * A static counter shared by the tests, giving each a new phone number and a distinct regNo.
	 */
	private static int seq = 0;

	@After
	public void leaveTheList() {
		MessageListActivity.isForeground = false;
	}

	private String newUser() throws Exception {
		seq++;
		// The first call logs in 13927110001, the next 13927110002.
		return logIn("139271" + (10000 + seq), "abc123");
	}

	/** A message of the server for one user. */
	private JsonObject message(String userId, String category, String title) {
		JsonObject row = new JsonObject();
		row.addProperty("userId", userId);
		row.addProperty("category", category);
		row.addProperty("type", category);
		row.addProperty("typeName", "就诊提醒");
		row.addProperty("title", title);
		// The doubled backslash puts a literal backslash and n into the content, not a line break.
		row.addProperty("content", "请于明天上午八点前到门诊楼二层候诊。\\n请携带就诊卡。");
		row.addProperty("sendDateTime", System.currentTimeMillis());
		// Returns the inserted row; callers read its id and change its fields.
		return server.store.insert("messages", row);
	}

	private static Callable<Boolean> shows(final Activity activity, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(activity, text) != null;
			}
		};
	}

	@Test
	public void aMessageIsListedByCategoryAndReadOnTheServer() throws Exception {
		String userId = newUser();
		JsonObject mine = message(userId, "2", "您的挂号明天就诊");
		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "预约挂号");
		click(frame, "我的");
		Activity center = frame.getLocalActivityManager().getCurrentActivity();
		click(center, "消息推送设置");
		NoticeActivity notices = follow(center, NoticeActivity.class, "您的挂号明天就诊");
		// The list also shows 心血管内科学术讲座, a message this test did not insert.
		assertNotNull(find(notices, "心血管内科学术讲座"));

		// Each tab shows only its category's messages.
		click(notices, "学术");
		idleUntil(shows(notices, "心血管内科学术讲座"));
		assertNull(find(notices, "您的挂号明天就诊"));
		click(notices, "就医");
		idleUntil(shows(notices, "您的挂号明天就诊"));
		assertNull(find(notices, "心血管内科学术讲座"));

		click(notices, "您的挂号明天就诊");
		NoticeDetailActivity detail = follow(notices, NoticeDetailActivity.class, "标题：您的挂号明天就诊");
		assertNotNull(find(detail, "类别：就诊提醒"));
		final String id = mine.get("id").getAsString();
		// Opening the detail records a read on the server, which may arrive after the screen
		// shows.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.store.find("messageReads", "messageId", id) != null;
			}
		});
		assertEquals(userId, server.store.find("messageReads", "messageId", id).get("userId").getAsString());
	}

	@Test
	public void pushedMessagesAreKeptUnreadUntilTheListShowsThem() throws Exception {
		newUser();
		PersonalCenterActivity center = launch(PersonalCenterActivity.class, new Intent(), null);
		// Sent before the list exists; idleFor gives the receiver time to keep it.
		center.sendBroadcast(push("明天上午门诊楼东侧电梯检修"));
		idleFor(200);

		final MessageListActivity list = launch(MessageListActivity.class, new Intent(), "明天上午门诊楼东侧电梯检修");
		// The kept push is marked 未读 until the list has shown it.
		assertNotNull(find(list, "未读"));
		list.sendBroadcast(push("检验报告已出"));
		// A push that arrives while the list is open is added to it, and no 未读 mark remains.
		idleUntil(shows(list, "检验报告已出"));
		assertNull(find(list, "未读"));
		assertTrue(MessageListActivity.isForeground);
	}

	private static Intent push(String content) {
		// The XML names a user and a message type around the content.
		return new Intent(PersonalCenterActivity.MESSAGE_RECEIVED_ACTION).putExtra(PersonalCenterActivity.KEY_MESSAGE,
				"<message><toUser>u1</toUser><messageType>1</messageType><content>" + content + "</content></message>");
	}

	@Test
	public void onlyReadablePushesOfALoggedInUserAreKept() throws Exception {
		PersonalCenterActivity center = launch(PersonalCenterActivity.class, new Intent(), null);
		// Received before anyone logs in, so it must not be kept for the user who logs in after.
		center.sendBroadcast(push("未登录时收到的消息"));
		idleFor(200);
		newUser();
		// A message without closing tags cannot be parsed and must not be kept either.
		center.sendBroadcast(new Intent(PersonalCenterActivity.MESSAGE_RECEIVED_ACTION).putExtra(
				PersonalCenterActivity.KEY_MESSAGE, "<message><content>缺少结束标记"));
		idleFor(200);
		MessageListActivity list = launch(MessageListActivity.class, new Intent(), "暂无消息");
		assertNull(find(list, "未登录时收到的消息"));
	}

	@Test
	public void aPushShowsAsADialogThatAsksAGuestToLogIn() throws Exception {
		Intent intent = new Intent().putExtra(ReceivedDialog.EXTRA_TITLE, "就诊提醒")
				.putExtra(ReceivedDialog.EXTRA_CONTENT, "请到二层候诊");
		// A logged-in user sees the message's content.
		launch(ReceivedDialog.class, new Intent(intent).putExtra(ReceivedDialog.EXTRA_HAS_LOGIN, true), null);
		assertEquals("请到二层候诊", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		launch(ReceivedDialog.class, intent, null);
		// A guest sees a login prompt instead of the content, under the same title.
		assertEquals("请登录后查看消息！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("就诊提醒", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void confirmingAVisitThatTheServerDoesNotKnowIsRefused() throws Exception {
		String userId = newUser();
		JsonObject call = message(userId, "2", "医生已接诊，请确认就诊");
		// Type 68 together with a regNo the server has no registration for makes the detail offer
		// 查看接诊信息 for a visit that cannot be confirmed.
		call.addProperty("type", "68");
		call.addProperty("regNo", "NOREG" + seq);
		NoticeActivity notices = launch(NoticeActivity.class, new Intent(), "医生已接诊，请确认就诊");
		click(notices, "医生已接诊，请确认就诊");
		NoticeDetailActivity detail = follow(notices, NoticeDetailActivity.class, "查看接诊信息");
		click(detail, "查看接诊信息");
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "确认就诊失败".equals(latestToast());
			}
		});
	}
}
