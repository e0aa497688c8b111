/*
 * Drives the consultation history screens against the test server and checks both what the screens
 * show and what the server's store holds afterwards. Each test logs in its own phone number and
 * creates a member card with CloudClinicBookingTest.patient. It then books a slot through book and
 * samples the slot's remainder, so the final assertions can check that cancelling, expiry or
 * refunding returns exactly one place. The helpers read the store under a lock on server.store.
 * Later assertions on the booking object expect the server's changes to show through it.
 */
package com.neusoft.healthcarebao.cloudclinic.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.ScreenTestBase;
import com.neusoft.healthcarebao.appuser.SelectMemberActivity;
import com.neusoft.healthcarebao.appuser.WXPayEntryActivity;
import com.neusoft.healthcarebao.cloudclinic.CloudClinicBookingTest;
import com.neusoft.healthcarebao.cloudclinic.ClundClincPayResultActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.zszl.dto.DocScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The consultations of a patient: the lists, the detail, cancelling, paying and refunding. */
public class CloudClinicHistoryTest extends ScreenTestBase {

	/** Books 王建国's first consultation after today for the member, as OccupyDoctorActivity does. */
	private JsonObject book(FamilyMemberDto member) throws Exception {
		// Takes the first schedule entry, in the order returned, whose date lies after now; the
		// null check stops later entries from replacing it. If no entry qualifies, slot stays null
		// and the booking call below throws.
		ICloudClinicService service = app.getServiceFactory().CreateCloudClinicService();
		DocScheduleDto slot = null;
		for (DocScheduleDto each : service.queryDoctorScheduleWithVip("yc01", "yc101", app.getToken(), "").getReturnValue()) {
			if (slot == null && each.getDate() > System.currentTimeMillis()) {
				slot = each;
			}
		}
		// The slot's shown day serves as the date and, with " 09:00" appended, as the time; the
		// slot id ties the booking to its schedule point.
		ResultDto<String> booked = service.occupyDoctorSchedulePoint(member.getCardNoId(), "yc01", slot.getDateShow(),
				app.getToken(), slot.getDateShow() + " 09:00", "01", slot.getId());
		assertEquals(booked.getRd(), 0, booked.getRn());
		// The returned value is the visit uid of the new cloudBookings row, and the tests read
		// state and regPointId from that row.
		synchronized (server.store) {
			return server.store.find("cloudBookings", "visitUid", booked.getReturnValue());
		}
	}

	/**
	 * Follows the booking's regPointId into cloudRegPoints. For example, a remainder of 4 sampled
	 * after booking must read 5 once the booking is cancelled or refunded.
	 */
	private long remainder(JsonObject booking) {
		synchronized (server.store) {
			return server.store.find("cloudRegPoints", "id", booking.get("regPointId").getAsString()).get("remainder")
					.getAsLong();
		}
	}

	/**
	 * The tests expect "5" after a cancel or an expiry, "2" after payment and "4" after a refund.
	 */
	private static String state(JsonObject booking) {
		return booking.get("state").getAsString();
	}

	@Test
	public void personalCentreListsTheBookingAndItsDetailCancelsIt() throws Exception {
		String userId = logIn("13925000021", "123456");
		FamilyMemberDto member = CloudClinicBookingTest.patient(server.store, userId, "13925000021", "郑云己");
		JsonObject booking = book(member);
		long left = remainder(booking);

		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "我的");
		click(frame, "我的");
		Activity centre = frame.getLocalActivityManager().getCurrentActivity();
		click(centre, "云门诊就诊记录");
		// The centre first asks which member; returnResult hands the selection back to the centre,
		// which then opens the list.
		SelectMemberActivity select = follow(centre, SelectMemberActivity.class, "郑云己");
		click(select, "郑云己");
		returnResult(centre, select);
		BookingCloudClinicListActivity history = follow(centre, BookingCloudClinicListActivity.class, "未支付");
		assertNotNull(find(history, "王建国"));
		click(history, "未支付");
		BookingCloudClinicInfoActivity info = follow(history, BookingCloudClinicInfoActivity.class,
				booking.get("visitUid").getAsString());
		assertNotNull(find(info, "30.00"));
		// An unpaid booking's detail offers cancelling but no refund.
		assertNull(find(info, "退费"));
		click(info, "取消预约");
		idleUntil(CloudClinicBookingTest.toastIs("取消成功。成功"));
		assertTrue(info.isFinishing());
		// The detail has finished itself; passing its result back to the list is what the wait
		// below expects to turn the row into 已取消.
		returnResult(history, info);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(history, "已取消") != null;
			}
		});
		// A cancel sets state 5 and frees the place taken at booking.
		assertEquals("5", state(booking));
		assertEquals(left + 1, remainder(booking));
	}

	/** Picks a state in the list's filter and waits until the list shows that many rows of the state. */
	private static void filter(final Activity list, int item, final String state, final int rows) throws Exception {
		// The filter opens a popup. performClick returns true only if the item has a click
		// listener, so the assertion fails on an item that does nothing.
		click(list, "状态筛选");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(item).performClick());
		// With rows 0, the state text must appear once and the doctor's name not at all.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// 筛选栏也显示这个状态
				return Collections.frequency(texts(list), state) == rows + 1
						&& Collections.frequency(texts(list), "王建国") == rows;
			}
		});
	}

	@Test
	public void filtersByStateAndAnExpiredBookingCannotBeCancelled() throws Exception {
		String userId = logIn("13925000022", "123456");
		FamilyMemberDto member = CloudClinicBookingTest.patient(server.store, userId, "13925000022", "冯云庚");
		JsonObject booking = book(member);
		long left = remainder(booking);

		BookingCloudClinicList2Activity list = launch(BookingCloudClinicList2Activity.class,
				new Intent(app, BookingCloudClinicList2Activity.class).putExtra("FamilyMemberDto", member), "未支付");
		// Dismisses the dialog the list shows on opening, through its OK button.
		assertTrue(CloudClinicBookingTest.inDialog(R.id.dialog_ok_btn_txt).performClick());
		filter(list, R.id.cloud_popup_finished, "已取消", 0);
		filter(list, R.id.cloud_popup_checking, "未支付", 1);
		click(list, "王建国");
		BookingCloudClinicInfoActivity info = follow(list, BookingCloudClinicInfoActivity.class, "取消预约");

		// 30 分钟内没有支付：服务器已自动取消，取消请求被拒绝并提示
		synchronized (server.store) {
			// Moves the creation time 31 minutes back, past the 30-minute limit, so the server
			// treats the booking as unpaid too long.
			booking.addProperty("createTime", System.currentTimeMillis() - 31 * 60 * 1000L);
		}
		click(info, "取消预约");
		idleUntil(CloudClinicBookingTest.toastIs("取消失败。当前状态不能取消预约"));
		// The detail stays open, yet the booking is already cancelled and its place returned: the
		// server did it itself, not this request.
		assertTrue(!info.isFinishing());
		assertEquals("5", state(booking));
		assertEquals(left + 1, remainder(booking));

		filter(list, R.id.cloud_popup_finished, "已取消", 1);
	}

	@Test
	public void aPaidBookingWaitsForTheDoctorAndItsFeeIsRefunded() throws Exception {
		String userId = logIn("13925000023", "123456");
		FamilyMemberDto member = CloudClinicBookingTest.patient(server.store, userId, "13925000023", "陈云壬");
		JsonObject booking = book(member);
		long left = remainder(booking);

		BookingCloudClinicListActivity history = launch(BookingCloudClinicListActivity.class,
				new Intent(app, BookingCloudClinicListActivity.class).putExtra("FamilyMemberDto", member), "未支付");
		click(history, "未支付");
		BookingCloudClinicInfoActivity info = follow(history, BookingCloudClinicInfoActivity.class, "缴费");
		click(info, "缴费");
		WXPayEntryActivity pay = CloudClinicBookingTest.next(info, WXPayEntryActivity.class, "30.00");
		// The flag is static, so the finally block resets it even when the payment fails, keeping
		// it from leaking into later tests.
		PayTask.paidForTests = true;
		ClundClincPayResultActivity result;
		try {
			pay.findViewById(R.id.ll_alipay_pay).performClick();
			result = CloudClinicBookingTest.next(pay, ClundClincPayResultActivity.class, "复诊与咨询挂号支付成功");
		} finally {
			PayTask.paidForTests = false;
		}
		assertNotNull(find(result, "支付总费用是：30.00元"));
		assertEquals("2", state(booking));
		// The payment is recorded with payWay "1" for the option tapped here.
		assertEquals("1", booking.get("payWay").getAsString());

		// 已支付：详情只能退费
		click(result, "进入诊室");
		// 进入诊室 on the result page leads back to the history list, now showing the booking as 未看诊.
		history = follow(result, BookingCloudClinicListActivity.class, "未看诊");
		click(history, "未看诊");
		info = follow(history, BookingCloudClinicInfoActivity.class, "退费");
		// Once paid, the detail offers neither paying again nor cancelling.
		assertNull(find(info, "缴费"));
		assertNull(find(info, "取消预约"));
		click(info, "退费");
		idleUntil(CloudClinicBookingTest.toastIs("退费成功。"));
		assertEquals("4", state(booking));
		assertEquals(left + 1, remainder(booking));
	}
}
