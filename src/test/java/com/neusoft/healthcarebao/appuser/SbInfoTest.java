/*
 * Tests two screens. SbInfoListActivity lists a family member's machine check appointments, and
 * SbInfoActivity shows a registration whose cancellation succeeds once and is refused the second
 * time. Each test logs in with its own phone number and adds one family member through the app's
 * user service. It then books through the service layer and opens the screen with the booking's
 * DTO as an intent extra. The checks read the screen's texts, the latest toast and the rows of
 * server.store.
 */
package com.neusoft.healthcarebao.appuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.neusoft.healthcarebao.ScreenTestBase;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.RegHistoryDto;

import java.util.concurrent.Callable;

import org.junit.Test;

/** SbInfoListActivity (a member's check-machine appointments) and SbInfoActivity (a registration). */
public class SbInfoTest extends ScreenTestBase {

	/**
	 * Logs in, adds the member as relationship "1"/"本人" and expects rn 0. It then returns element
	 * 0 of the member list, which for a user that has just been created is the member added here.
	 */
	private FamilyMemberDto member(String phone, String name) throws Exception {
		logIn(phone, "123456");
		Patients p = new Patients(server.store, name, "13700000301", "北京市朝阳区");
		assertEquals(0, app.getServiceFactory().CreateAppUserService()
				.AddFamilyMember(p.member("1", "本人"), app.getToken()).getRn());
		return app.getServiceFactory().CreateAppUserService().GetFamilyMemberList(app.getToken(), "")
				.getReturnValue().get(0);
	}

	@Test
	public void aMembersCheckAppointmentsAreListed() throws Exception {
		// A distinct phone number per test keeps each test's user, and so its member list, to
		// itself.
		FamilyMemberDto member = member("13922000301", "江波");
		// Takes the first 胸部CT schedule point. An empty schedule makes get(0) throw before
		// anything is booked.
		String point = app.getServiceFactory().CreateCloudClinicService().queryMachineSchedule("胸部CT", "")
				.getReturnValue().get(0).getId();
		assertEquals(0, app.getServiceFactory().CreateCloudClinicService()
				.appointMachine(member.getCardNoId(), point, "").getRn());
		SbInfoListActivity list = launch(SbInfoListActivity.class, new Intent(app, SbInfoListActivity.class)
				.putExtra("FamilyMemberDto", member), "胸部CT");
		assertTrue(texts(list).contains("已预约"));
		assertTrue(texts(list).contains(member.getCardNo()));
		assertTrue(texts(list).contains("江波"));
	}

	@Test
	public void aRegistrationIsShownAndCancelledOnce() throws Exception {
		FamilyMemberDto member = member("13922000302", "石磊");
		IAppointmentRegistService booking = app.getServiceFactory().CreateAppointmentRegistService();
		booking.queryRegList(app.getToken());
		String pointId = null;
		// Looks for a booking-channel point that starts more than 86400000 ms (24 hours) from now
		// and has taken < total. The loop does not break, so the last match wins. If nothing
		// matches, pointId stays null.
		for (JsonObject point : server.store.table("regPoints")) {
			if ("booking".equals(point.get("channel").getAsString())
					&& point.get("startTime").getAsLong() > System.currentTimeMillis() + 86400000L
					&& point.get("taken").getAsInt() < point.get("total").getAsInt()) {
				pointId = point.get("id").getAsString();
			}
		}
		assertEquals(0, booking.occupyRegPoint("", pointId, member.getCardNoId(), "", "", "", app.getToken()).getRn());
		// Element 0 of the refreshed list is taken as the registration just occupied, since this
		// user has no other.
		RegHistoryDto reg = booking.queryRegList(app.getToken()).getReturnValue().get(0);

		final SbInfoActivity info = launch(SbInfoActivity.class, new Intent(app, SbInfoActivity.class)
				.putExtra("RegHistoryDto", reg), "取消预约");
		assertTrue(texts(info).contains("石磊"));
		click(info, "取消预约");
		// A successful cancel closes the screen, so the test waits for isFinishing before reading
		// the toast.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return info.isFinishing();
			}
		});
		assertEquals("操作成功。", latestToast());
		// The registration row is found by matching its regNo to the DTO's visit uid.
		assertEquals("3", server.store.find("registrations", "regNo", reg.getVisitUid()).get("state").getAsString());

		// The stale DTO still offers 取消预约, so the second cancel reaches the server, and the server
		// refuses it.
		SbInfoActivity again = launch(SbInfoActivity.class, new Intent(app, SbInfoActivity.class)
				.putExtra("RegHistoryDto", reg), "取消预约");
		click(again, "取消预约");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "操作失败。该挂号已取消".equals(latestToast());
			}
		});
	}
}
