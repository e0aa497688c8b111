package com.neusoft.healthcarebao.yyjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.RecordsTestBase;
import com.neusoft.healthcarebao.appuser.YYJCListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 预约检查: book examination requests into a free slot, then see them with their print form. */
@Config(qualifiers = "h2000dp")
public class ExamBookingTest extends RecordsTestBase {

	/** The requests and the ultrasound and CT slots come back as they were. */
	private void keepBookings() {
		for (JsonObject row : server.store.table("examRequests")) {
			keep(row);
		}
		for (JsonObject row : server.store.table("examSlots")) {
			keep(row);
		}
	}

	private YYJCActivity open() throws Exception {
		Activity home = home();
		service(home, "预约检查", "张伟");
		return follow(home, YYJCActivity.class, "MO0000000002");
	}

	/** Ticks the requests and taps 预约; the dialog of free slots, or null when none came. */
	private static AlertDialog slots(YYJCActivity screen, String... moOrders) throws Exception {
		for (String moOrder : moOrders) {
			click(screen, moOrder);
		}
		assertTrue(screen.findViewById(R.id.btn_yy).isEnabled());
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		screen.findViewById(R.id.btn_yy).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || latestToast() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void examIsBookedAndListedWithItsPrintForm() throws Exception {
		keepBookings();
		patient("C0001");
		YYJCActivity screen = open();
		assertNotNull(find(screen, "未预约(3个)"));
		AlertDialog slots = slots(screen, "MO0000000001");
		String slot = shadowOf(slots).getItems()[0].toString();
		shadowOf(slots).clickOnItem(0);
		idleUntil(() -> find(screen, "未预约(2个)") != null);
		assertTrue(latestToast(), latestToast().startsWith("预约成功") && latestToast().contains("超声科2号窗口"));
		assertNull(find(screen, "MO0000000001"));

		JsonObject request = server.store.find("examRequests", "idReq", "SQ0000000001");
		JsonObject booked = server.store.find("examSlots", "id", str(request, "slotId"));
		assertEquals(1, booked.get("booked").getAsInt());
		assertTrue(slot, slot.startsWith(str(booked, "start")));

		// 个人中心 -> 社保信息 (2011) lists the booked requests
		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "预约挂号");
		click(frame, "我的");
		Activity centre = frame.getLocalActivityManager().getCurrentActivity();
		click(centre, "社保信息");
		choose(centre, "张伟");
		YYJCListActivity list = follow(centre, YYJCListActivity.class, "MO0000000001");
		assertNotNull(find(list, "超声科2号窗口"));
		assertNotNull(find(list, str(booked, "start").substring(0, 10)));
	}

	@Test
	public void refusedBookings() throws Exception {
		keepBookings();
		patient("C0001");
		YYJCActivity screen = open();
		// no changes left on SQ..03: it cannot be ticked
		click(screen, "MO0000000003");
		assertEquals("您已超过5次变更，将不可以再预约，详情请联系医院服务台", latestToast());
		assertFalse(screen.findViewById(R.id.btn_yy).isEnabled());

		// ultrasound and CT requests go to different departments: the server refuses the slot
		shadowOf(slots(screen, "MO0000000001", "MO0000000002")).clickOnItem(0);
		waitToast("申请单与预约时段的检查科室不符: SQ0000000002");
		assertFalse(server.store.find("examRequests", "idReq", "SQ0000000001").has("slotId"));

		// the slot was taken while the dialog was open
		YYJCActivity again = open();
		AlertDialog slots = slots(again, "MO0000000001");
		for (JsonObject slot : server.store.where("examSlots", "execDeptCode", "10018")) {
			slot.addProperty("booked", slot.get("capacity").getAsInt());
		}
		shadowOf(slots).clickOnItem(0);
		waitToast("该时段剩余号源不足，请选择其他时段");
		assertFalse(server.store.find("examRequests", "idReq", "SQ0000000001").has("slotId"));

		// and now no slot is free (SQ..01 is still ticked)
		assertNull(slots(again));
		assertEquals("暂无可预约的时间", latestToast());
	}
}
