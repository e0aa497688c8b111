/*
 * Walks through booking a 复诊与咨询 consultation. It opens from the home page through member selection
 * and two notices, books by department and doctor, by search and by date, and pays. It also covers
 * refusals of a second booking and of stopped or full time slots, then books and cancels a machine
 * check after a paid prescription. Each test logs in its own user and writes that user's member
 * and card straight into the store with patient(). Results are checked on the cloudBookings,
 * payOrders, cloudRegPoints, machinePoints and machineAppointments rows, which the tests read
 * while holding the store's lock. The public static helpers patient, inDialog, next and toastIs
 * wait on dialogs, started screens and toasts.
 */
package com.neusoft.healthcarebao.cloudclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.ScreenTestBase;
import com.neusoft.healthcarebao.appuser.SelectMemberActivity;
import com.neusoft.healthcarebao.appuser.WXPayEntryActivity;
import com.neusoft.healthcarebao.cloudclinic.history.BookingCloudClinicInfoActivity;
import com.neusoft.healthcarebao.dto.AppParamDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.cloudclinic.history.BookingCloudClinicList2Activity;
import com.neusoft.healthcarebao.cloudclinic.history.BookingCloudClinicListActivity;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Booking a consultation (复诊与咨询): from the home page to the booking and its payment. */
public class CloudClinicBookingTest extends ScreenTestBase {

	/** A fresh user, logged in, whose own family member has a card; the member as the app reads it. */
	public static FamilyMemberDto patient(Store store, String userId, String phone, String name) {
		// Holds the store's lock for the member and card inserts and the fields that link them, so
		// code that locks on the store sees them as one step.
		synchronized (store) {
			return patientOf(store, userId, phone, name);
		}
	}

	/**
	 * Derives the member's ids from the phone number. For "13925000001", substring(7) is "0001",
	 * so idCardNo is "110101199001010001". substring(3) is "25000001", so the card number is
	 * "2525000001".
	 */
	private static FamilyMemberDto patientOf(Store store, String userId, String phone, String name) {
		JsonObject member = new JsonObject();
		member.addProperty("userId", userId);
		member.addProperty("name", name);
		member.addProperty("relationshipId", "1");
		member.addProperty("relationshipName", "本人");
		member.addProperty("idCardType", "1");
		member.addProperty("idCardTypeText", "身份证号");
		member.addProperty("idCardNo", "11010119900101" + phone.substring(7));
		member.addProperty("genderType", "1");
		member.addProperty("tel", phone);
		member.addProperty("hospitalIndex", "P" + phone);
		store.insert("familyMembers", member);
		JsonObject card = new JsonObject();
		card.addProperty("number", "25" + phone.substring(3));
		card.addProperty("memberId", member.get("id").getAsString());
		card.addProperty("userId", userId);
		card.addProperty("balance", 100.0);
		card.addProperty("systemType", "1");
		card.addProperty("defaultUsed", true);
		card.addProperty("createTime", System.currentTimeMillis());
		store.insert("cards", card);
		// The card's id exists only after its insert, so the member gets cardNo and cardNoId
		// afterwards.
		member.addProperty("cardNo", card.get("number").getAsString());
		member.addProperty("cardNoId", card.get("id").getAsString());
		// Parsed from the member's JSON, so the DTO carries the card fields added just above.
		return FamilyMemberDto.parse(member.toString(), FamilyMemberDto.class);
	}

	/** The view of the showing dialog (the latest that has it). */
	public static View inDialog(int id) {
		// Searches from the newest shown dialog back. The first one that is still showing and
		// contains the view wins, and an AssertionError is thrown if none does.
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
				return dialogs.get(i).findViewById(id);
			}
		}
		throw new AssertionError("no dialog shows the view");
	}

	/** Lets the workers run until the screen has started another one, then starts that one. */
	public static <T extends Activity> T next(final Activity from, Class<T> type, String shows) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Started intents without a component are dropped from the queue, so only a screen
				// start ends the wait.
				Intent next = shadowOf(from).peekNextStartedActivity();
				while (next != null && next.getComponent() == null) {
					shadowOf(from).getNextStartedActivity();
					next = shadowOf(from).peekNextStartedActivity();
				}
				return next != null;
			}
		});
		// After the wait, follow takes over the started screen and waits for the given text.
		return follow(from, type, shows);
	}

	/** Home 云诊所 → the patient → the consultation list → both notices → the main screen. */
	private CloudClinicMainActivity openCloudClinic(String name) throws Exception {
		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "云诊所");
		Activity home = frame.getLocalActivityManager().getCurrentActivity();
		click(home, "云诊所");
		SelectMemberActivity select = follow(home, SelectMemberActivity.class, name);
		click(select, name);
		returnResult(home, select);
		BookingCloudClinicList2Activity list = follow(home, BookingCloudClinicList2Activity.class, "发起咨询");
		// The first dialog on the consultation list is the 温馨提示 notice.
		assertTrue(inDialog(R.id.dialog_ok_btn_txt).performClick()); // 温馨提示：我知道了
		click(list, "发起咨询");
		// 须知：30 秒后才能点"已阅读"
		assertTrue(!inDialog(R.id.no_notice).getRootView().findViewById(R.id.dialog_ok_btn_txt).isEnabled());
		// Moves the main looper's clock 31 seconds, past the notice's 30-second lock, so "已阅读"
		// becomes enabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(inDialog(R.id.no_notice).getRootView().findViewById(R.id.dialog_ok_btn_txt).performClick());
		return follow(list, CloudClinicMainActivity.class, "复诊与咨询仅面向");
	}

	/**
	 * All consultation bookings stored for this card id.
	 */
	private List<JsonObject> bookings(String cardId) {
		synchronized (server.store) {
			return server.store.where("cloudBookings", "cardId", cardId);
		}
	}

	@Test
	public void bookByDepartmentAndDoctorThenPayAnswersUnpaid() throws Exception {
		String userId = logIn("13925000001", "123456");
		FamilyMemberDto member = patient(server.store, userId, "13925000001", "赵云甲");
		CloudClinicMainActivity main = openCloudClinic("赵云甲");
		// A new user has no earlier doctors, so the main screen shows the empty hint.
		assertNotNull(find(main, "您还没有挂过号的医生"));

		click(main, "更多医生");
		DeptListActivity depts = follow(main, DeptListActivity.class, "心血管内科");
		click(depts, "心血管内科");
		BaseDocDoctorListActivity doctors = follow(depts, BaseDocDoctorListActivity.class, "王建国");
		click(doctors, "王建国");
		BaseDocDateListActivity slots = follow(doctors, BaseDocDateListActivity.class, "余号");
		click(slots, "余号");
		OccupyDoctorActivity occupy = follow(slots, OccupyDoctorActivity.class, "赵云甲");
		assertNotNull(find(occupy, member.getCardNo()));
		assertNotNull(find(occupy, "30.00"));
		click(occupy, "提交并支付");
		// next rather than follow, because the result screen is started only after the booking
		// request completes.
		ClundClincPayResultNoFeeActivity booked = next(occupy, ClundClincPayResultNoFeeActivity.class, "复诊与咨询挂号成功");

		List<JsonObject> rows = bookings(member.getCardNoId());
		assertEquals(1, rows.size());
		// A booking with a fee is stored with state "0", and the unpaid answer at the end leaves
		// it there.
		assertEquals("0", rows.get(0).get("state").getAsString());
		// Choosing 王建国 is expected to store docId "yc101".
		assertEquals("yc101", rows.get(0).get("docId").getAsString());

		click(booked, "进入诊室");
		BookingCloudClinicListActivity history = follow(booked, BookingCloudClinicListActivity.class, "未支付");
		click(history, "未支付");
		BookingCloudClinicInfoActivity info = follow(history, BookingCloudClinicInfoActivity.class,
				rows.get(0).get("visitUid").getAsString());
		click(info, "缴费");
		WXPayEntryActivity pay = next(info, WXPayEntryActivity.class, "30.00");
		// The Alipay option is clicked by its layout id.
		pay.findViewById(R.id.ll_alipay_pay).performClick();
		ClundClincPayResultActivity result = next(pay, ClundClincPayResultActivity.class, "未成功");
		assertNotNull(find(result, "支付总费用是：30.00元"));
		// 支付宝替身回答未支付：订单开了，预约仍待支付
		assertEquals("0", bookings(member.getCardNoId()).get(0).get("state").getAsString());
		synchronized (server.store) {
			// The order is keyed "cloud-" + visitUid and holds the booking's 30.00 fee.
			JsonObject order = server.store.find("payOrders", "target", "cloud-" + rows.get(0).get("visitUid").getAsString());
			assertEquals("unpaid", order.get("state").getAsString());
			assertEquals("30.00", order.get("amount").getAsString());
		}
	}

	private CloudClinicMainActivity main(FamilyMemberDto member, String shows) throws Exception {
		return launch(CloudClinicMainActivity.class,
				new Intent(app, CloudClinicMainActivity.class).putExtra("FamilyMemberDto", member), shows);
	}

	@Test
	public void searchBooksAFreeConsultationAndItsDoctorIsListedAfterwards() throws Exception {
		String userId = logIn("13925000002", "123456");
		FamilyMemberDto member = patient(server.store, userId, "13925000002", "钱云乙");
		CloudClinicMainActivity main = main(member, "您还没有挂过号的医生");
		EditText search = (EditText) main.findViewById(R.id.et_seacher);
		search.setText("哮喘");
		// The search runs on the keyboard's search action, not a button.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchDoctorActivity found = follow(main, SearchDoctorActivity.class, "刘芳");
		// Searching for 哮喘 lists 刘芳 but not 王建国.
		assertEquals(null, find(found, "王建国"));
		click(found, "刘芳");
		BaseDocDateListActivity slots = follow(found, BaseDocDateListActivity.class, "余号");
		click(slots, "余号");
		OccupyDoctorActivity occupy = follow(slots, OccupyDoctorActivity.class, "儿科");
		click(occupy, "提交并支付");
		next(occupy, ClundClincPayResultNoFeeActivity.class, "复诊与咨询挂号成功");
		// 免费的不用支付，直接等待看诊
		List<JsonObject> rows = bookings(member.getCardNoId());
		assertEquals(1, rows.size());
		// Unlike the paid booking's "0", this free booking is stored with state "2".
		assertEquals("2", rows.get(0).get("state").getAsString());
		assertEquals("yc105", rows.get(0).get("docId").getAsString());

		// After the booking, the reopened main screen lists 刘芳 as a doctor seen before.
		main = main(member, "刘芳");
		click(main, "刘芳");
		follow(main, BaseDocDateListActivity.class, "余号");
	}

	@Test
	public void byDateRefusesASecondBookingOfTheDoctorAndFullSlots() throws Exception {
		String userId = logIn("13925000003", "123456");
		FamilyMemberDto member = patient(server.store, userId, "13925000003", "孙云丙");
		CloudClinicMainActivity main = main(member, "您还没有挂过号的医生");
		click(main, "更多医生");
		DeptListActivity depts = follow(main, DeptListActivity.class, "皮肤科");
		// Switches the department list to 按日期 before a department is chosen, which leads to
		// BaseDateDateListActivity.
		find(depts, "按日期").performClick();
		click(depts, "皮肤科");
		BaseDateDateListActivity byDate = follow(depts, BaseDateDateListActivity.class, "陈立");
		click(byDate, "陈立");
		OccupyDoctorActivity occupy = next(byDate, OccupyDoctorActivity.class, "云诊室4");
		click(occupy, "提交并支付");
		next(occupy, ClundClincPayResultNoFeeActivity.class, "复诊与咨询挂号成功");
		assertEquals(1, bookings(member.getCardNoId()).size());

		// 回到确认画面再提交：同一医生同一天，服务器拒绝，画面提示
		click(occupy, "提交并支付");
		// The refusal shows only as a toast, so the test polls until that toast appears.
		idleUntil(toastIs("您已预约该医生当日的复诊与咨询"));
		// The refused second submission adds no booking.
		assertEquals(1, bookings(member.getCardNoId()).size());

		// 约满的时段
		JsonObject point;
		synchronized (server.store) {
			// The time slot that the first booking took.
			point = server.store.find("cloudRegPoints", "id", bookings(member.getCardNoId()).get(0).get("regPointId").getAsString());
		}
		// 停诊的时段，仍有余号
		point.addProperty("stopFlag", "1");
		try {
			byDate = launch(BaseDateDateListActivity.class, new Intent(app, BaseDateDateListActivity.class), "陈立");
			click(byDate, "陈立");
			idleUntil(toastIs("该时段停诊"));
			// The stopped slot starts no screen.
			assertEquals(null, shadowOf(byDate).getNextStartedActivity());
		} finally {
			point.addProperty("stopFlag", "0");
		}
		// The remainder is saved and restored in finally. Setting it to 0 makes the by-date list
		// show "余号0".
		long left = point.get("remainder").getAsLong();
		point.addProperty("remainder", 0);
		try {
			byDate = launch(BaseDateDateListActivity.class, new Intent(app, BaseDateDateListActivity.class), "余号0");
			click(byDate, "陈立");
			idleUntil(toastIs("该时段已约满"));
			// The by-doctor list shows the same full slot as 已约满. Clicking it gives the same toast
			// and starts nothing.
			BaseDocDateListActivity slots = launch(BaseDocDateListActivity.class,
					new Intent(app, BaseDocDateListActivity.class), "已约满");
			click(slots, "已约满");
			assertEquals("该时段已约满", latestToast());
			assertEquals(null, shadowOf(slots).getNextStartedActivity());
		} finally {
			point.addProperty("remainder", left);
		}
	}

	@Test
	public void paidPrescriptionsCheckIsBookedOnAMachineAndWithdrawn() throws Exception {
		String userId = logIn("13925000004", "123456");
		FamilyMemberDto member = patient(server.store, userId, "13925000004", "李云辛");
		// 复诊与咨询处方支付后的结果画面（支付画面的回调，应用里没有别处打开它）
		Intent paid = new Intent(app, ZxzxPayResultActivity.class).putExtra("visitUid", "V2500004")
				.putExtra("cardId", member.getCardNoId()).putExtra("orderItemName", "腹部彩超")
				.putExtra("orderItemId", "X2500004").putExtra("resultTile", "处方支付成功");
		// 应用启动时取的参数里有缴费后的提示
		ResultDto<AppParamDto> param = app.getServiceFactory().CreateCommonService().getAppParam();
		// The notice shown after payment comes from the app parameters, so they are loaded into
		// the app before the screen opens.
		app.setAppParam(param.getReturnValue(), param.getResultString());
		ZxzxPayResultActivity result = launch(ZxzxPayResultActivity.class, paid, "处方支付成功");
		assertEquals("缴费成功，请持诊疗卡到药房取药或到检查科室登记。",
				((TextView) inDialog(R.id.dialog_content_txt)).getText().toString());
		assertTrue(inDialog(R.id.dialog_ok_btn_txt).performClick());
		click(result, "进入诊室");
		// ZxzxCheckPayResultActivity is in another package, so its name is written out in full.
		Activity check = follow(result, com.neusoft.healthcarebao.cloudclinic.newcloudclinic.caldroid.ZxzxCheckPayResultActivity.class,
				"腹部彩超");
		assertTrue(check.findViewById(R.id.btn_booking_date).performClick()); // 预约检查时间
		ZxzxBookingDateListActivity dates = follow(check, ZxzxBookingDateListActivity.class, "上午");
		ListView list = (ListView) dates.findViewById(R.id.zxzx_booking_date_list);
		// Clicks the first time slot. Its adapter item is a Map, from which the slot's "id" is
		// read to find its machinePoints row.
		assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));
		String pointId = (String) ((java.util.Map<?, ?>) list.getItemAtPosition(0)).get("id");
		JsonObject point;
		synchronized (server.store) {
			point = server.store.find("machinePoints", "id", pointId);
		}
		assertEquals("腹部彩超", point.get("checkName").getAsString());
		// The remainder moves by one per booking. If it was 5, it becomes 4 after booking, stays 4
		// after the refused retry, and is back to 5 after the cancel.
		long left = point.get("remainder").getAsLong();
		final ZxzxBookingItemListActivity items = follow(dates, ZxzxBookingItemListActivity.class, "预约成功");
		assertNotNull(find(items, "已预约"));
		assertEquals(left - 1, point.get("remainder").getAsLong());

		// 同一时段再约一次：拒绝
		assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));
		follow(dates, ZxzxBookingItemListActivity.class, "预约失败：您已预约该时段");
		assertEquals(left - 1, point.get("remainder").getAsLong());

		click(items, "已预约");
		// button1 is the positive button of the cancel dialog.
		assertTrue(inDialog(android.R.id.button1).performClick()); // 取消预约
		// The cancel completes later, so the test waits until the list shows 已取消预约.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(items, "已取消预约") != null;
			}
		});
		synchronized (server.store) {
			JsonObject appointment = server.store.where("machineAppointments", "pointId", pointId).get(0);
			// The cancel keeps the appointment row and sets its validFlag to "0".
			assertEquals("0", appointment.get("validFlag").getAsString());
		}
		assertEquals(left, point.get("remainder").getAsLong());
	}

	/**
	 * Builds a condition for idleUntil that holds once the latest toast equals the text.
	 * text.equals returns false while no toast exists.
	 */
	public static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(latestToast());
			}
		};
	}
}
