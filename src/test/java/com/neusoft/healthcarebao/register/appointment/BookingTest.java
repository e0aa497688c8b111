/*
 * Walks the appointment flows screen by screen: by department, to an expert through disease,
 * department, date or name search, and through the body-part guide. Some of these flows end paid
 * with Alipay, and others stop at the confirm or pay screen. Every test calls patient before any
 * step that needs a member, because choosePatient and confirm read the member and card fields that
 * patient sets. Outcomes are checked in the server store's registrations and regPoints rows as
 * well as on screen. The refusal test builds confirm screens directly from slots that expertSlot
 * finds through the app's own appointment service.
 */
package com.neusoft.healthcarebao.register.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.appuser.SelectMemberActivity;
import com.neusoft.healthcarebao.appuser.WXPayEntryActivity;
import com.neusoft.healthcarebao.dto.AppParamDto;
import com.neusoft.healthcarebao.register.appointment.dz.DZBodyPartListActivity;
import com.neusoft.healthcarebao.register.appointment.dz.DZDeptInfoListActivity;
import com.neusoft.healthcarebao.register.appointment.history.RegisterInfoActivity;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.GuiLinDocOrderRegDateDto;
import com.neusoft.healthcarebao.zszl.dto.GuiLinDocOrderRegDocDto;
import com.neusoft.healthcarebao.zszl.dto.GuiLinRegPointDto;

import java.util.List;

import org.junit.Test;

/** Booking: by department, by expert, the body-part guide, and the rules they rest on. */
public class BookingTest extends BookingScreenTest {
	/** Chooses the member on the member screen that the slot screen opened, and hands it back. */
	private SubmitRegActivity choosePatient(Activity slots) throws Exception {
		SelectMemberActivity members = follow(slots, SelectMemberActivity.class, member.get("name").getAsString());
		click(members, member.get("name").getAsString());
		returnResult(slots, members);
		// The SMS permission is granted before the confirm screen is awaited, so that screen finds
		// it already held.
		shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
		return follow(slots, SubmitRegActivity.class, "确认挂号");
	}

	/** Submits, pays with Alipay and lands on the result screen. */
	private RegResultActivity submitAndPay(SubmitRegActivity submit) throws Exception {
		submit.findViewById(R.id.btn_submit_pay).performClick();
		started(submit);
		// The pay screen is a WXPayEntryActivity even when paying by Alipay; payWithAlipay then
		// waits for the result screen it starts.
		WXPayEntryActivity pay = follow(submit, WXPayEntryActivity.class, "支付宝支付");
		payWithAlipay(pay);
		return follow(pay, RegResultActivity.class, "支付成功");
	}

	@Test
	public void bookByDepartment() throws Exception {
		String userId = patient("钱进");
		SelectDeptEntityActivity depts = departments();
		click(depts, "心血管内科");
		SelectRegLevelActivity levels = follow(depts, SelectRegLevelActivity.class, "普通号");
		click(levels, "按日期预约普通门诊");
		// The date text is made with the app's own DateTimeUtil from tomorrow's midnight, so it
		// matches the label the date screen shows.
		String tomorrow = DateTimeUtil.getDateText(day(1));
		SelectCommonDeptDateActivity dates = follow(levels, SelectCommonDeptDateActivity.class, tomorrow);
		click(dates, tomorrow);
		// General slots are labelled with a long dash, 08:00—08:30, while expert slots use a
		// hyphen, 08:00-08:30.
		SelectDeptRegPointActivity slots = follow(dates, SelectDeptRegPointActivity.class, "08:00—08:30");
		click(slots, "08:00—08:30");
		SubmitRegActivity submit = choosePatient(slots);
		assertNotNull(find(submit, "心血管内科"));
		// the app has run for an hour (its parameters with the server's time came at its start): the booking is paid
		String param = "{\"systemTime\": " + (System.currentTimeMillis() - 3600000L) + "}";
		app.setAppParam(AppParamDto.parse(param), param);
		RegResultActivity result = submitAndPay(submit);

		List<JsonObject> regs = server.store.where("registrations", "userId", userId);
		assertEquals(1, regs.size());
		JsonObject reg = regs.get(0);
		// State "2" follows the payment; 心血管内科 is stored as D11, and the start is tomorrow's
		// midnight plus 8 × 3,600,000 ms, the 08:00 of the slot clicked.
		assertEquals("2", reg.get("state").getAsString());
		assertEquals("D11", reg.get("deptId").getAsString());
		assertEquals(day(1) + 8 * 3600 * 1000L, reg.get("startTime").getAsLong());
		// A taken count of 1 shows the booking used one place of the slot.
		assertEquals(1, server.store.find("regPoints", "id", reg.get("regPointId").getAsString()).get("taken").getAsInt());

		click(result, "查看预约详情");
		started(result);
		follow(result, RegisterInfoActivity.class, "钱进");
	}

	/** The department list: launcher, home 预约挂号, the booking home's 预约挂号. */
	private SelectDeptEntityActivity departments() throws Exception {
		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "预约挂号");
		Activity home = frame.getLocalActivityManager().getCurrentActivity();
		click(home, "预约挂号");
		MainActivity main = follow(home, MainActivity.class, "挂号须知");
		main.findViewById(R.id.btn_register).performClick();
		return follow(main, SelectDeptEntityActivity.class, "儿科");
	}

	@Test
	public void bookAnExpertByDisease() throws Exception {
		String userId = patient("孔亮");
		SelectDeptEntityActivity depts = departments();
		click(depts, "按病种");
		// The disease list is not there at once after 按病种 is clicked, so the test waits for 哮喘 to
		// appear.
		idleUntil(() -> find(depts, "哮喘") != null);
		click(depts, "哮喘");
		SelectExpertByEntityActivity doctors = follow(depts, SelectExpertByEntityActivity.class, "赵丽");
		click(doctors, "赵丽");
		String tomorrow = DateTimeUtil.getDateText(day(1));
		SelectExpertDateActivity dates = follow(doctors, SelectExpertDateActivity.class, tomorrow);
		click(dates, tomorrow);
		SelectExpertRegPointActivity slots = follow(dates, SelectExpertRegPointActivity.class, "08:00-08:30");
		click(slots, "08:00-08:30");
		SubmitRegActivity submit = choosePatient(slots);
		assertNotNull(find(submit, "主任医师号"));
		submitAndPay(submit);

		JsonObject reg = server.store.find("registrations", "userId", userId);
		assertEquals("2", reg.get("state").getAsString());
		assertEquals("DOC3101", reg.get("doctorId").getAsString());
		// The 主任医师号 slot costs 30.00, read back as a string with two decimals.
		assertEquals("30.00", reg.get("totalFee").getAsString());
		// the booking home now shows the doctor; the expert's only place of that slot is no longer offered
		MainActivity main = launch(MainActivity.class, null, "赵丽");
		click(main, "赵丽");
		dates = follow(main, SelectExpertDateActivity.class, tomorrow);
		click(dates, tomorrow);
		// Waiting for the next slot, 08:30-09:00, shows the list has loaded, so the missing
		// 08:00-08:30 means that slot is no longer offered rather than not yet drawn.
		slots = follow(dates, SelectExpertRegPointActivity.class, "08:30-09:00");
		assertNull(find(slots, "08:00-08:30"));
	}

	@Test
	public void theOtherWaysToAnExpertReachItsSlots() throws Exception {
		patient("曹敏");
		String later = DateTimeUtil.getDateText(day(2));
		// 按医生
		SelectDeptEntityActivity depts = departments();
		click(depts, "儿科");
		SelectRegLevelActivity levels = follow(depts, SelectRegLevelActivity.class, "普通号");
		click(levels, "先选专家，再选就诊日期");
		SelectExpertInDeptActivity doctors = follow(levels, SelectExpertInDeptActivity.class, "赵丽");
		click(doctors, "赵丽");
		SelectExpertDateActivity dates = follow(doctors, SelectExpertDateActivity.class, later);
		click(dates, later);
		follow(dates, SelectExpertRegPointActivity.class, "10:30-11:00");
		// 按日期
		click(levels, "先选就诊日期，再选专家");
		SelectExpertDeptDateActivity days = follow(levels, SelectExpertDeptDateActivity.class, later);
		click(days, later);
		SelectOneDayExpertActivity experts = follow(days, SelectOneDayExpertActivity.class, "赵丽");
		click(experts, "赵丽");
		follow(experts, SelectExpertRegPointActivity.class, "10:30-11:00");
		// 搜索医生
		EditText search = (EditText) depts.findViewById(R.id.search_doc_name);
		search.setText("赵");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SerachDocActivity found = follow(depts, SerachDocActivity.class, "赵丽");
		assertNull(find(found, "孙宁")); // not an expert
		// Each doctor found shows its department in tv_dept_name; for 赵丽 it is 儿科.
		assertEquals(R.id.tv_dept_name, find(found, "儿科").getId());
		click(found, "赵丽");
		dates = follow(found, SelectExpertDateActivity.class, later);
		click(dates, later);
		follow(dates, SelectExpertRegPointActivity.class, "10:30-11:00");
	}

	/** A slot of the expert of the day n days ahead, as the expert screens hand it on. */
	private GuiLinRegPointDto expertSlot(String deptId, String doctor, int n, String span) throws Exception {
		// Walks each doctor of the department, each of their dates and each slot of that date, and
		// returns the first slot whose doctor name, day and span all match. seeDate is a string of
		// milliseconds compared with day(n), so for n = 3 it must equal midnight three days ahead.
		// If nothing matches, the test fails.
		for (GuiLinDocOrderRegDocDto doc : app.getServiceFactory().CreateAppointmentRegistService()
				.queryDoctorList(deptId).getData()) {
			for (GuiLinDocOrderRegDateDto date : doc.getList()) {
				for (GuiLinRegPointDto point : date.getSchemalDtos()) {
					if (doc.getDocName().equals(doctor) && Long.parseLong(point.getSeeDate()) == day(n)
							&& span.equals(point.getPointName())) {
						return point;
					}
				}
			}
		}
		throw new AssertionError("no slot " + span);
	}

	/** The confirm screen of the slot for the current member, started as the slot screens start it. */
	private SubmitRegActivity confirm(GuiLinRegPointDto point) throws Exception {
		// The member goes in as a FamilyMemberDto parsed from the member JSON, which carries the
		// cardNo and cardNoId that patient added.
		Intent intent = new Intent(app, SubmitRegActivity.class).putExtra("dto", point)
				.putExtra("FamilyMemberDto", FamilyMemberDto.parse(member.toString()));
		shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
		return launch(SubmitRegActivity.class, intent, member.get("name").getAsString());
	}

	private void submitRefused(SubmitRegActivity submit, String message) throws Exception {
		submit.findViewById(R.id.btn_submit_pay).performClick();
		idleUntil(() -> message.equals(latestToast()));
	}

	@Test
	public void aTakenPlaceIsRefusedWithTheServersMessage() throws Exception {
		// The slot is looked up before any user exists, and the same point then serves two users.
		GuiLinRegPointDto point = expertSlot("D31", "赵丽", 3, "09:00-09:30");
		String first = patient("严守");
		SubmitRegActivity submit = confirm(point);
		submit.findViewById(R.id.btn_submit_pay).performClick();
		// The first submit goes through and starts the next screen; the asserts below show it took
		// the slot's one place.
		started(submit);
		// the same patient again, on the same doctor's day
		submitRefused(submit, "该就诊人已预约本班次的号，请勿重复预约");
		// another user on the slot, whose one place is now taken
		String second = patient("时迁");
		submitRefused(confirm(point), "该时段已约满，请选择其他时段的号");
		// Neither refusal adds a registration: the slot keeps the first user's single registration
		// and a taken count of 1.
		assertEquals(1, server.store.where("registrations", "regPointId", point.getPointId()).size());
		assertEquals(first, server.store.find("registrations", "regPointId", point.getPointId()).get("userId").getAsString());
		assertTrue(server.store.where("registrations", "userId", second).isEmpty());
		assertEquals(1, server.store.find("regPoints", "id", point.getPointId()).get("taken").getAsInt());
		// the session is over
		app.setToken("expired");
		// With the token replaced, a different slot on the same day is refused with 请先登录.
		submitRefused(confirm(expertSlot("D31", "赵丽", 3, "09:30-10:00")), "请先登录");
	}

	@Test
	public void theBodyPartGuideLeadsIntoBooking() throws Exception {
		String userId = patient("韩滔");
		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "预约挂号");
		Activity home = frame.getLocalActivityManager().getCurrentActivity();
		// The home entry labelled 动脉硬化检测登记 opens the body-part list.
		click(home, "动脉硬化检测登记");
		DZBodyPartListActivity parts = follow(home, DZBodyPartListActivity.class, "头晕");
		click(parts, "胸部");
		idleUntil(() -> find(parts, "咳嗽咳痰") != null);
		click(parts, "咳嗽咳痰");
		DZDeptInfoListActivity advice = follow(parts, DZDeptInfoListActivity.class, "全科门诊");
		// The advice screen shows 全科门诊, yet its name field reads 呼吸内科, the department booked
		// below.
		assertEquals("呼吸内科", ((TextView) advice.findViewById(R.id.deptinfo_name_txt)).getText().toString());
		click(advice, "挂号");
		SelectRegLevelActivity levels = follow(advice, SelectRegLevelActivity.class, "普通号");
		click(levels, "按日期预约普通门诊");
		String later = DateTimeUtil.getDateText(day(2));
		SelectCommonDeptDateActivity dates = follow(levels, SelectCommonDeptDateActivity.class, later);
		click(dates, later);
		SelectDeptRegPointActivity slots = follow(dates, SelectDeptRegPointActivity.class, "09:00—09:30");
		click(slots, "09:00—09:30");
		SubmitRegActivity submit = choosePatient(slots);
		assertNotNull(find(submit, "呼吸内科"));
		submit.findViewById(R.id.btn_submit_pay).performClick();
		started(submit);
		// The pay screen shows the 10.00 fee; nothing is paid, so the registration stays in state
		// "0", and 呼吸内科 is stored as D13.
		follow(submit, WXPayEntryActivity.class, "10.00");
		JsonObject reg = server.store.find("registrations", "userId", userId);
		assertEquals("D13", reg.get("deptId").getAsString());
		assertEquals("0", reg.get("state").getAsString());
	}
}
