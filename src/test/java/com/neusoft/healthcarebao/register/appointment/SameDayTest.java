/*
 * Tests same-day registration from calling a doctor through paying, viewing records and
 * cancelling, checking the store's registrations, regPoints and messages rows alongside the
 * screens. Each test signs in a fresh patient and reaches the on-duty doctor list either from the
 * home page or directly through doctorsOf. It then calls with call and waits for the calling
 * dialog. The doctor's answer arrives as a broadcast of the screen's QSK receiver action. The
 * record list is driven through its lifecycle with an ActivityController, so that returning to it
 * reloads it.
 */
package com.neusoft.healthcarebao.register.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.appuser.SelectMemberActivity;
import com.neusoft.healthcarebao.appuser.WXPayEntryActivity;
import com.neusoft.healthcarebao.mymsg.NoticeActivity;
import com.neusoft.healthcarebao.mymsg.NoticeDetailActivity;
import com.neusoft.healthcarebao.mymsg.QSKRecordActivity;
import com.neusoft.healthcarebao.register.appointment.history.QSKRegisterInfoActivity;
import com.neusoft.healthcarebao.zszl.dto.DeptDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.PullRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Same-day (全时空) registration: the call, the doctor's answer, paying, the records and cancelling. */
public class SameDayTest extends BookingScreenTest {

	/** From the home page: 全时空挂号, the member, the department 全科门诊. */
	private SelectQSKExpertInDeptActivity doctorsOnDuty() throws Exception {
		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "全时空挂号");
		Activity home = frame.getLocalActivityManager().getCurrentActivity();
		click(home, "全时空挂号");
		SelectMemberActivity members = follow(home, SelectMemberActivity.class, member.get("name").getAsString());
		click(members, member.get("name").getAsString());
		returnResult(home, members);
		SelectQSKDeptEntityActivity depts = follow(home, SelectQSKDeptEntityActivity.class, "全科门诊");
		click(depts, "全科门诊");
		return follow(depts, SelectQSKExpertInDeptActivity.class, "剩余");
	}

	/** Calls a doctor of any level; the call dialog counts down. */
	private void call(SelectQSKExpertInDeptActivity doctors) throws Exception {
		// btn1 opens the level choice, and 不限级别 in that dialog places the call.
		doctors.findViewById(R.id.btn1).performClick();
		clickInDialog("不限级别");
	}

	@Test
	public void callADoctorTodayAndPay() throws Exception {
		String userId = patient("杜兴");
		SelectQSKExpertInDeptActivity doctors = doctorsOnDuty();
		call(doctors);
		idleUntil(() -> inDialog("正在呼叫医生") != null);
		JsonObject reg = server.store.find("registrations", "userId", userId);
		assertEquals("qsk", reg.get("kind").getAsString());
		assertEquals("1", reg.get("state").getAsString()); // a doctor on duty received the call
		JsonObject message = server.store.find("messages", "regNo", reg.get("regNo").getAsString());
		assertEquals("68", message.get("type").getAsString());

		// a pull on the list loads the doctors again; the push of the doctor's answer then opens the notice once
		PullRefreshListView list = (PullRefreshListView) doctors.findViewById(R.id.plv_list_view);
		// Three touches make a pull: down at y 0, a move to y 400 and up at y 400, each at time 0
		// with x 0. That is enough for the list to show 正在刷新.
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_UP, 400 } }) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, touch[0], 0, touch[1], 0));
		}
		assertNotNull(find(doctors, "正在刷新"));
		finishWork();
		shadowOf(Looper.getMainLooper()).idle();
		// The doctor's answer is delivered as this broadcast, after which the screen starts the
		// notice list.
		doctors.sendBroadcast(new Intent(SelectQSKExpertInDeptActivity.QSK_RECEIVER_ACTION));
		started(doctors);
		NoticeActivity notices = follow(doctors, NoticeActivity.class, "全时空门诊接诊通知");
		// Any further started intents must be system requests with no component, so the notice
		// opens only once.
		for (Intent next; (next = shadowOf(doctors).getNextStartedActivity()) != null;) {
			assertNull(next.getComponent()); // a system request, no second notice
		}
		click(notices, "全时空门诊接诊通知");
		NoticeDetailActivity notice = follow(notices, NoticeDetailActivity.class, "查看接诊信息");
		click(notice, "查看接诊信息");
		started(notice);
		QSKRegisterInfoActivity info = follow(notice, QSKRegisterInfoActivity.class, reg.get("docName").getAsString());
		assertNotNull(find(info, reg.get("location").getAsString()));
		click(info, "缴费");
		WXPayEntryActivity pay = follow(info, WXPayEntryActivity.class, "支付宝支付");
		payWithAlipay(pay);
		follow(pay, QSKRegResultActivity.class, "支付成功");
		// reg was fetched before paying and is checked again, so these asserts hold only if the
		// store updates that same row object; payWay "1" goes with the Alipay payment just made.
		assertEquals("2", reg.get("state").getAsString());
		assertEquals("1", reg.get("payWay").getAsString());
	}

	/** The doctors of 全科门诊 as the department screen opens them for the member. */
	private SelectQSKExpertInDeptActivity doctorsOf(String deptId) throws Exception {
		// The department is set on the static RegisterSelectedDto, which is cleared first so that
		// no earlier choice remains; the member goes in the Intent.
		RegisterSelectedDto.Clear();
		DeptDto dept = new DeptDto();
		dept.setId(deptId);
		RegisterSelectedDto.setDeptDto(dept);
		Intent intent = new Intent(app, SelectQSKExpertInDeptActivity.class).putExtra("FamilyMemberDto",
				FamilyMemberDto.parse(member.toString()));
		return launch(SelectQSKExpertInDeptActivity.class, intent, "剩余");
	}

	@Test
	public void theRecordsListTheCallsAndCancelOne() throws Exception {
		String userId = patient("朱仝");
		call(doctorsOf("D41"));
		idleUntil(() -> inDialog("正在呼叫医生") != null);
		JsonObject reg = server.store.find("registrations", "userId", userId);
		JsonObject point = server.store.find("regPoints", "id", reg.get("regPointId").getAsString());
		// Records the slot's taken count after the call, so that the test can check cancelling
		// gives one place back.
		int taken = point.get("taken").getAsInt();

		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "预约挂号");
		click(frame, "我的");
		Activity centre = frame.getLocalActivityManager().getCurrentActivity();
		click(centre, "确认登记");
		SelectMemberActivity members = follow(centre, SelectMemberActivity.class, "朱仝");
		click(members, "朱仝");
		returnResult(centre, members);
		started(centre);
		// The record screen is built through an ActivityController from the Intent the centre
		// started, so the test can later pause, stop and resume it.
		ActivityController<QSKRecordActivity> list = Robolectric.buildActivity(QSKRecordActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup();
		QSKRecordActivity records = list.get();
		idleUntil(() -> find(records, "未支付") != null);
		assertNotNull(find(records, "科室:全科门诊"));
		click(records, "未支付");
		QSKRegisterInfoActivity info = follow(records, QSKRegisterInfoActivity.class, reg.get("docName").getAsString());
		click(info, "取消");
		clickInDialog("确定");
		idleUntil(() -> info.isFinishing());
		assertEquals("取消成功", latestToast());
		assertEquals("3", reg.get("state").getAsString());
		// Cancelling sets state "3" and lowers the slot's taken count by one.
		assertEquals(taken - 1, point.get("taken").getAsInt());
		// back on the list, which reloads
		list.pause().stop().restart().start().resume();
		idleUntil(() -> find(records, "已取消") != null);
		assertNull(find(records, "未支付"));
	}

	@Test
	public void aSecondCallWaitsForTheFirstAndTheCallCanBeCancelled() throws Exception {
		String userId = patient("雷横");
		SelectQSKExpertInDeptActivity doctors = doctorsOf("D41");
		call(doctors);
		idleUntil(() -> inDialog("正在呼叫医生") != null);
		JsonObject reg = server.store.find("registrations", "userId", userId);
		call(doctors);
		// While the first call is pending, a second call is refused with this toast and adds no
		// registration.
		idleUntil(() -> "您有医生已接诊未支付的挂号，请先支付或取消".equals(latestToast()));
		assertEquals(1, server.store.where("registrations", "userId", userId).size());
		// 取消呼叫 in the waiting dialog
		clickInDialog("取消呼叫");
		idleUntil(() -> "已取消呼叫".equals(latestToast()));
		assertEquals("3", reg.get("state").getAsString());
		// Once the first call is cancelled, calling again makes a second registration row.
		call(doctors);
		idleUntil(() -> server.store.where("registrations", "userId", userId).size() == 2);
	}
}
