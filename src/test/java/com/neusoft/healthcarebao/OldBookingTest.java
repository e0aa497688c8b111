/*
 * Drives the older booking screens against the in-process server replacement: finding departments
 * and doctors, booking one doctor's time, listing and refunding a paid record, and the refusals
 * the server sends back. Each test launches a screen by intent, follows the screens it starts, and
 * checks both the texts shown and the rows the server stores. Before a tap on a submit button, a
 * test lets a second pass on the main looper, so that ButtonFastClick does not drop the tap as a
 * double tap.
 */
package com.neusoft.healthcarebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.RegDoctorInfoDto;
import com.neusoft.healthcarebao.register.appointment.BookingScreenTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The older booking screens and the older booking history, started by intent. */
public class OldBookingTest extends BookingScreenTest {

	/** Lets a second passes, so that ButtonFastClick takes the next tap. */
	private static void aSecondLater() {
		// Moves the paused main looper's clock forward by one second and runs every message that
		// falls due within it.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	@Test
	public void theOlderScreensFindDepartmentsAndDoctors() throws Exception {
		patient("李俊");
		SelectHospitalActivity hospitals = launch(SelectHospitalActivity.class, null, "市中心医院");
		assertNotNull(find(hospitals, "和平区中华路1号"));

		DeptSelectActivity depts = launch(DeptSelectActivity.class, null, "心血管内科");
		click(depts, "搜索");
		DeptSearchActivity search = follow(depts, DeptSearchActivity.class, "心血管内科");
		((EditText) search.findViewById(R.id.deptsearch_et1)).setText("外科");
		// Typing filters the list asynchronously, so the wait needs both conditions: the old entry
		// gone and the new entry shown. Checking only for the new entry could pass on a list that
		// has not been refiltered yet.
		idleUntil(() -> find(search, "心血管内科") == null && find(search, "科室名称: 普通外科") != null);
		click(search, "普通外科");
		DeptActivity dept = follow(search, DeptActivity.class, "陈刚");
		click(dept, "陈刚");
		follow(dept, DoctorActivity.class, "主任医师");

		DoctorSelectActivity experts = launch(DoctorSelectActivity.class, null, "王建国");
		click(experts, "李秀英");
		follow(experts, DoctorActivity.class, "心血管内科");
		// no expert on the server's list: the hospital's page is empty
		List<JsonObject> named = server.store.where("doctors", "expert", "true");
		for (JsonObject doctor : named) {
			doctor.addProperty("expert", false);
		}
		// The finally block sets the flags back even when the assertion fails, so later tests
		// still find the experts.
		try {
			final DoctorSelectActivity none = launch(DoctorSelectActivity.class, null, null);
			// With a null text, launch returns at once. The wait for the pager's adapter makes the
			// absence check below run only after the list has loaded, so it cannot pass early.
			idleUntil(() -> ((ViewPager) none.findViewById(R.id.famous_doctors_viewPager1)).getAdapter() != null);
			assertNull(find(none, "王建国"));
		} finally {
			for (JsonObject doctor : named) {
				doctor.addProperty("expert", true);
			}
		}

		DoctorSearchActivity found = launch(DoctorSearchActivity.class,
				new Intent(app, DoctorSearchActivity.class).putExtra("searchContent", "王"), "王建国");
		assertNotNull(find(found, "市中心医院"));
		assertNull(find(found, "李秀英"));

		launch(SearchsubscribeActivity.class, null, "医生：周明");
	}

	@Test
	public void aDoctorFavouredWhileNoFavouritesWereLoadedIsStarred() throws Exception {
		// not logged in when the experts load: no favourites are loaded
		DoctorSelectActivity experts = launch(DoctorSelectActivity.class, null, "王建国");
		// The updateCollect broadcast for DOC1101 at hospital "1" reaches a screen whose
		// favourites were never loaded, because no one was logged in.
		experts.sendBroadcast(new Intent("android.intent.action.updateCollect").putExtra("doctorId", "DOC1101")
				.putExtra("hospitalCode", "1").putExtra("mode", "1"));
		// Climbs three parents, from the name's text to its row, and waits until the row's star
		// image has a drawable.
		idleUntil(() -> ((ImageView) ((View) find(experts, "王建国").getParent().getParent().getParent())
				.findViewById(R.id.iv_start)).getDrawable() != null);
	}

	@Test
	public void theOlderScreensBookADoctorsTime() throws Exception {
		String userId = patient("乐和");
		// The date extra is formatted as yyyy年MM月dd日, which is the form the time screen is given
		// here.
		Intent times = new Intent(app, SelectTimeActivity.class).putExtra("hospitalID", "1").putExtra("deptID", "D31")
				.putExtra("deptName", "儿科").putExtra("doctorID", "DOC3101").putExtra("doctorName", "赵丽")
				.putExtra("selectedDate", new SimpleDateFormat("yyyy年MM月dd日").format(new Date(day(5))));
		SelectTimeActivity time = launch(SelectTimeActivity.class, times, "09:30");
		click(time, "09:30");
		aSecondLater();
		time.findViewById(R.id.select_time_submit).performClick();
		started(time);
		// The visit card screen counts as loaded once the patient's card number is shown.
		SelectVisitCardActivity cards = follow(time, SelectVisitCardActivity.class, card.get("number").getAsString());
		click(cards, card.get("number").getAsString());
		BrowseRegistSelectedInfoActivity browse = follow(cards, BrowseRegistSelectedInfoActivity.class, "赵丽");
		assertNotNull(find(browse, "市中心医院"));
		aSecondLater();
		browse.findViewById(R.id.submit_button).performClick();
		started(browse);
		follow(browse, AlipayActivity.class, null);
		JsonObject reg = server.store.find("registrations", "userId", userId);
		assertEquals("DOC3101", reg.get("doctorId").getAsString());
		// The stored start is day 5 plus 09:30. For example, (9 × 60 + 30) × 60000 = 34,200,000 ms
		// after day(5).
		assertEquals(day(5) + (9 * 60 + 30) * 60000L, reg.get("startTime").getAsLong());
		assertEquals("0", reg.get("state").getAsString());
	}

	@Test
	public void theOlderHistoryListsTheRecordsAndRefundsOne() throws Exception {
		patient("张顺");
		JsonObject reg = book("D13", 5, 10, 0);
		// The pay parameters are requested through the app's own service rather than the screens.
		// The history that opens next is then expected to list the record as 挂号成功.
		app.getServiceFactory().CreateAppointmentRegistService().getRegPayParams(card.get("id").getAsString(), "",
				reg.get("regNo").getAsString(), "0");
		RegisterHistoryActivity history = launch(RegisterHistoryActivity.class, null, "挂号成功");
		assertNotNull(find(history, "科室:呼吸内科"));
		assertNotNull(find(history, "患者:张顺"));
		click(history, "挂号成功");
		RegisterHistoryfoviewActivity record = follow(history, RegisterHistoryfoviewActivity.class, "退费");
		assertNotNull(find(record, "诊室：呼吸内科普通门诊"));
		aSecondLater();
		click(record, "退费");
		SelectreturnpayreasonActivity reasons = follow(record, SelectreturnpayreasonActivity.class, "病情好转");
		click(reasons, "病情好转");
		click(reasons, "确认退费");
		// The refund answer comes back asynchronously. The reason screen finishing marks its end,
		// and only after that are the toast and the rows read.
		idleUntil(() -> reasons.isFinishing());
		assertEquals("退号成功，已退费10.00元", latestToast());
		assertEquals("4", reg.get("state").getAsString());
		assertEquals("2", reg.get("returnReason").getAsString());
		// Only the card balance is checked: it is back at 100 after the 10.00 refund.
		assertEquals(100, card.get("balance").getAsDouble(), 0.001);
		launch(RegisterHistoryActivity.class, null, "退号成功");
	}

	@Test
	public void theOlderScreensRefuseWhatTheServerRefuses() throws Exception {
		patient("阮小七");
		// a day without a free time of the doctor
		Intent times = new Intent(app, SelectTimeActivity.class).putExtra("hospitalID", "1").putExtra("deptID", "D31")
				.putExtra("doctorID", "DOC3101").putExtra("doctorName", "赵丽")
				.putExtra("selectedDate", new SimpleDateFormat("yyyy年MM月dd日").format(new Date(day(9))));
		// A null text is passed because the screen closes itself on a full day. The wait is for
		// the screen finishing, followed by the toast, which is built from the same date extra.
		SelectTimeActivity time = launch(SelectTimeActivity.class, times, null);
		idleUntil(() -> time.isFinishing());
		waitToast("赵丽  医生" + times.getStringExtra("selectedDate") + "预约已满，请选择其他日期或医生");

		// the booking screen, as the visit card screen starts it, for the doctor's 08:30 of day 6
		long start = day(6) + (8 * 60 + 30) * 60000L;
		RegDoctorInfoDto doctor = app.getServiceFactory().CreateAppointmentRegistService().getRegDoctorByCode("1", "D31",
				new Date(), "DOC3101", "1", "" + start);
		Intent booking = new Intent(app, BrowseRegistSelectedInfoActivity.class).putExtra("getRegDoctorByCode", doctor)
				.putExtra("visitRId", card.get("id").getAsString()).putExtra("deptID", "D31").putExtra("doctorID", "DOC3101")
				.putExtra("doctorName", "赵丽").putExtra("ResourceDateTime", "" + start);
		BrowseRegistSelectedInfoActivity browse = launch(BrowseRegistSelectedInfoActivity.class, booking, "赵丽");
		aSecondLater();
		// The first submit starts the next screen. The second submit, a second later on the same
		// screen, is the repeat that the server refuses.
		browse.findViewById(R.id.submit_button).performClick();
		started(browse);
		aSecondLater();
		browse.findViewById(R.id.submit_button).performClick();
		idleUntil(() -> "该医生暂不接受预约".equals(latestToast())); // 14009: once per doctor's morning
		patient("阮小五");
		// patient() gave the second patient another card, so the reused intent needs that card's
		// id.
		booking.putExtra("visitRId", card.get("id").getAsString());
		BrowseRegistSelectedInfoActivity other = launch(BrowseRegistSelectedInfoActivity.class, booking, "赵丽");
		aSecondLater();
		other.findViewById(R.id.submit_button).performClick();
		idleUntil(() -> "该时段已被预约，请选择其他时段".equals(latestToast())); // 14003: its one place is taken
		// The store is queried with the start as a string, and the result shows that only the
		// first patient's booking was stored.
		assertEquals(1, server.store.where("registrations", "startTime", "" + start).size());

		// a refund needs a reason, and is refused once the visit has begun
		JsonObject begun = book("D13", 6, 8, 0);
		app.getServiceFactory().CreateAppointmentRegistService().getRegPayParams(card.get("id").getAsString(), "",
				begun.get("regNo").getAsString(), "0");
		// Setting the start a minute into the past makes the visit count as begun when the refund
		// is asked for.
		begun.addProperty("startTime", System.currentTimeMillis() - 60000L);
		SelectreturnpayreasonActivity reasons = launch(SelectreturnpayreasonActivity.class, new Intent(app,
				SelectreturnpayreasonActivity.class).putExtra("reg_pay_order_id", begun.get("orderId").getAsString()), "其他原因");
		click(reasons, "确认退费");
		// Tapping confirm with no reason chosen is answered at once on the screen, so the toast is
		// read without waiting.
		assertEquals("请选择退费原因", latestToast());
		click(reasons, "其他原因");
		click(reasons, "确认退费");
		idleUntil(() -> "退费失败，原因:-1".equals(latestToast()));
		// The refused refund leaves the record's state as it was after payment.
		assertEquals("2", begun.get("state").getAsString());
	}
}
