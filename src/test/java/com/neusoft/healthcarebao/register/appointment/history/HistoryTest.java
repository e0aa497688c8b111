/*
 * Drives the booking-history screens against the test server's store, whose JsonObjects the server
 * changes in place, so each test acts on the screens and then reads those objects. history()
 * reaches the record list from the frame's 我的 tab. One test cancels an unpaid booking and then
 * makes the other tabs fail. The other withdraws a paid booking and checks the refund, the refused
 * rebooking and a visit that has begun.
 */
package com.neusoft.healthcarebao.register.appointment.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.register.appointment.BookingScreenTest;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.zszl.dto.RegHistoryDto;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The booking history: the list of the user's bookings, one booking, cancelling and withdrawing. */
public class HistoryTest extends BookingScreenTest {

	/** From the personal centre: 预约挂号记录. */
	private RegisterInfoListActivity history(String shows) throws Exception {
		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "预约挂号");
		click(frame, "我的");
		Activity centre = frame.getLocalActivityManager().getCurrentActivity();
		click(centre, "预约挂号记录");
		return follow(centre, RegisterInfoListActivity.class, shows);
	}

	@Test
	public void theListShowsABookingThatIsCancelledThere() throws Exception {
		patient("宋清");
		JsonObject reg = book("D12", 3, 8, 0);
		// The slot is fetched before the cancel so that its taken counter can be checked to fall
		// back to 0 afterwards.
		JsonObject point = server.store.find("regPoints", "id", reg.get("regPointId").getAsString());
		RegisterInfoListActivity list = history("消化内科");
		assertNotNull(find(list, DateTimeUtil.getDateText(day(3)) + "  08:00-08:30"));
		assertNotNull(find(list, "普通门诊"));
		click(list, "未支付");
		RegisterInfoActivity info = follow(list, RegisterInfoActivity.class, "宋清");
		click(info, "取消");
		clickInDialog("确定");
		idleUntil(() -> info.isFinishing());
		assertEquals("3", reg.get("state").getAsString());
		assertEquals(0, point.get("taken").getAsInt());
		// The list shows 已取消 only after the detail screen's result is handed back to it and it
		// reloads.
		returnResult(list, info);
		idleUntil(() -> find(list, "已取消") != null);
		assertNull(find(list, "未支付"));

		// the server refuses the other tab's list (the session has ended): the rows shown stay usable
		server.store.logout(app.getToken());
		click(list, "其他预约");
		idleFor(300);
		click(list, "已取消");
		follow(list, RegisterInfoActivity.class, "宋清");

		// the server can't be reached: each tab says so and closes its waiting dialog
		String host = System.getProperty("hospital.host");
		System.setProperty("hospital.host", "127.0.0.2"); // no server there
		try {
			for (int tab : new int[] {R.id.dialog_ok_btn_txt, R.id.dialog_ok_btn_txt1}) { // 其他预约, 挂号记录
				// Resetting toasts first makes waitToast match this tab's own message, not one
				// left by the previous tab.
				ShadowToast.reset();
				assertTrue(list.findViewById(tab).performClick());
				waitToast(app.getString(R.string.hint_server_no_access));
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
		} finally {
			// Restored in finally so that later tests reach the server even if an assertion above
			// fails.
			System.setProperty("hospital.host", host);
		}
	}

	@Test
	public void aPaidBookingIsWithdrawnAndRefundedOnlyBeforeItsTime() throws Exception {
		String userId = patient("戴宗");
		IAppointmentRegistService service = app.getServiceFactory().CreateAppointmentRegistService();
		JsonObject paid = book("D12", 4, 8, 30);
		// An Rn of 0 is the paid answer; the balance check below shows the fee taken, 100 down to
		// 90.
		assertEquals(0, service.getRegPayParams(card.get("id").getAsString(), paid.get("regPointId").getAsString(),
				paid.get("regNo").getAsString(), "0").getRn());
		assertEquals(90, card.get("balance").getAsDouble(), 0.001);
		JsonObject lapsed = book("D13", 4, 9, 0);
		lapsed.addProperty("takeTime", System.currentTimeMillis() - 31 * 60000L); // unpaid for over 30 minutes
		RegisterInfoListActivity list = history("已支付");
		assertNotNull(find(list, "已取消"));
		// Opening the list alone moves the lapsed booking to state "3", shown as 已取消.
		assertEquals("3", lapsed.get("state").getAsString());

		click(list, "退号");
		clickInDialog("确定");
		idleUntil(() -> "操作成功。".equals(latestToast()));
		idleUntil(() -> find(list, "已退费") != null);
		assertEquals("4", paid.get("state").getAsString());
		// The withdrawal returns the fee: 90 goes back to 100, and the slot's taken counter goes
		// back to 0.
		assertEquals(100, card.get("balance").getAsDouble(), 0.001);
		assertEquals(0, server.store.find("regPoints", "id", paid.get("regPointId").getAsString()).get("taken").getAsInt());
		// no new booking on the schedule withdrawn from
		ResultDto<String> again = service.occupyRegPoint("", paid.get("regPointId").getAsString(),
				card.get("number").getAsString(), "", "D12", "", app.getToken());
		assertEquals("退号后不能再预约当前医生本次班别的号", again.getRd());

		// a visit that has begun is not withdrawn
		JsonObject begun = book("D12", 5, 8, 0);
		service.getRegPayParams(card.get("id").getAsString(), "", begun.get("regNo").getAsString(), "0");
		// A startTime one minute in the past means the visit has begun, so withdrawing it must
		// fail.
		begun.addProperty("startTime", System.currentTimeMillis() - 60000L);
		RegHistoryDto row = null;
		for (RegHistoryDto dto : service.queryRegList(app.getToken()).getReturnValue()) {
			// The loop keeps the last row whose visit id matches the booking's regNo; row stays
			// null if none does.
			row = begun.get("regNo").getAsString().equals(dto.getVisitUid()) ? dto : row;
		}
		// The detail screen is started directly with the row as its RegHistoryDto extra, skipping
		// the list.
		RegisterInfoActivity info = launch(RegisterInfoActivity.class,
				new Intent(app, RegisterInfoActivity.class).putExtra("RegHistoryDto", row), "戴宗");
		click(info, "退号");
		clickInDialog("确定");
		idleUntil(() -> "操作失败。已过就诊时间，不能退号".equals(latestToast()));
		assertEquals("2", begun.get("state").getAsString());
		// The refused withdrawal leaves the booking in state "2" and still owned by the same user.
		assertEquals(userId, begun.get("userId").getAsString());
	}
}
