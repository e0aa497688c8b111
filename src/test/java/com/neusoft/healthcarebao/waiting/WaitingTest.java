package com.neusoft.healthcarebao.waiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.RecordsTestBase;
import com.neusoft.healthcarebao.WaitingShowActivity;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** 候诊查询: the chosen patient's places in today's clinic, examination and pharmacy queues. */
@Config(qualifiers = "h2000dp")
public class WaitingTest extends RecordsTestBase {

	/** The text of a view in the list's first row. */
	private static String first(Activity screen, int list, int view) {
		return ((TextView) ((ListView) screen.findViewById(list)).getChildAt(0).findViewById(view)).getText().toString();
	}

	@Test
	public void queuesOfThePatient() throws Exception {
		patient("C0001");
		Activity home = home();
		service(home, "候诊查询", "张伟");
		WaitingActivity screen = follow(home, WaitingActivity.class, "门诊楼2层内科3诊室");
		JsonObject clinic = server.store.find("queues", "id", "q1");
		assertEquals("医生:王建国", first(screen, R.id.lv_waiting, R.id.tvDoctorName));
		assertEquals("15", first(screen, R.id.lv_waiting, R.id.tvMyNo));
		assertEquals(str(clinic, "current"), first(screen, R.id.lv_waiting, R.id.tvCurrentNo));
		// 13 is still waiting before 15; 12 is being seen
		assertEquals("2", first(screen, R.id.lv_waiting, R.id.tvQueueNum));
		assertEquals(1, ((ListView) screen.findViewById(R.id.lv_waiting)).getAdapter().getCount());

		idleUntil(() -> find(screen, "超声检查") != null && find(screen, "门诊楼1层西药房") != null);
		assertEquals("33", first(screen, R.id.lv_waiting1, R.id.tvMyNo));
		// 30 is being examined, 31 and 32 wait before 33
		assertEquals("3", first(screen, R.id.lv_waiting1, R.id.tvQueueNum));
		assertEquals("104", first(screen, R.id.lv_waiting2, R.id.tvMyNo));
		assertEquals("101", first(screen, R.id.lv_waiting2, R.id.tvCurrentNo));

		// 候诊信息 of the user's own visit card, started as Android would
		WaitingShowActivity show = launch(WaitingShowActivity.class, new Intent(), "门诊楼2层内科3诊室");
		assertNotNull(find(show, "张伟  就诊卡号：0000100001"));
	}

	@Test
	public void queueMovesAndSignedQueries() throws Exception {
		JsonObject clinic = server.store.find("queues", "id", "q1");
		JsonObject appCode = server.store.table("appCodes").get(0);
		keep(clinic);
		keep(appCode);
		FamilyMemberDto member = patient("C0001");
		WaitingActivity screen = launch(WaitingActivity.class, with(member), "门诊楼2层内科3诊室");
		idleUntil(() -> find(screen, "超声检查") != null);
		// the doctor calls 15: nobody is before the patient any more; the refresh button asks again
		clinic.addProperty("current", "15");
		click(screen, "刷新");
		idleUntil(() -> "0".equals(first(screen, R.id.lv_waiting, R.id.tvQueueNum)));
		assertEquals("15", first(screen, R.id.lv_waiting, R.id.tvCurrentNo));

		// the examination and pharmacy queues are only answered to a signed query
		appCode.addProperty("appCode", "another_app");
		WaitingActivity unsigned = launch(WaitingActivity.class, with(member), "门诊楼2层内科3诊室");
		idleFor(1500);
		assertEquals(View.GONE, unsigned.findViewById(R.id.txt2).getVisibility());
		assertNull(find(unsigned, "超声检查"));
	}

	@Test
	public void clinicQueueWithoutDoctorAndNoVisitCard() throws Exception {
		// 王芳 took a 普通号: her queue has no doctor
		WaitingActivity screen = launch(WaitingActivity.class, with(patient("C0004")), "门诊楼1层儿科2诊室");
		assertEquals("普通号", first(screen, R.id.lv_waiting, R.id.tvDoctorName));
		assertEquals("1", first(screen, R.id.lv_waiting, R.id.tvQueueNum));

		freshUser();
		launch(WaitingShowActivity.class, new Intent(), "您还没有绑定就诊卡");
	}
}
