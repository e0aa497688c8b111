/*
 * Opens 手术进度 for a chosen patient, then checks the list against the store rows for that card and
 * that the first row is the newest state. It also checks that a step added to the store shows on
 * top after 刷新. Two edge cases are covered: a patient with no steps shows an empty-list text, and
 * a card unbound after the patient was chosen is refused with a toast.
 */
package com.neusoft.healthcarebao.surgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.RecordsTestBase;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;

import org.junit.Test;

/** 手术进度: the steps of the chosen patient's surgery, newest first. */
public class SurgeryProgressTest extends RecordsTestBase {

	@Test
	public void progressOfThePatient() throws Exception {
		patient("C0005");
		Activity home = home();
		service(home, "手术进度", "刘洋");
		SurgeryProgressListAcitvity screen = follow(home, SurgeryProgressListAcitvity.class, "复苏中");
		ListView list = (ListView) screen.findViewById(R.id.lv_surgery_progress);
		// The list has one row for each store row of this card, so a change to the seeded data
		// changes the expected count.
		assertEquals(server.store.where("surgeryProgress", "cardNo", "0000100004").size(), list.getAdapter().getCount());
		assertEquals("复苏中", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state_name)).getText().toString());
		assertNotNull(find(screen, "麻醉复苏室"));

		// a new step of the operating room shows on 刷新
		JsonObject step = new JsonObject();
		step.addProperty("cardNo", "0000100004");
		step.addProperty("surgeryName", "腰椎间盘髓核摘除术");
		step.addProperty("roomName", "骨科病房");
		step.addProperty("stateName", "已返回病房");
		// This step is expected to become the top row after 刷新.
		step.addProperty("stateTime", "today 23:59");
		server.store.insert("surgeryProgress", step);
		try {
			click(screen, "刷新");
			idleUntil(() -> "已返回病房".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_state_name)).getText().toString()));
		} finally {
			// Removed in finally so that the shared store keeps its seeded rows for other tests,
			// even if the wait times out.
			server.store.table("surgeryProgress").remove(step);
		}
	}

	@Test
	public void noStepsAndRefusedCard() throws Exception {
		SurgeryProgressListAcitvity none = launch(SurgeryProgressListAcitvity.class, with(patient("C0003")), null);
		// Patient C0003 has no steps, so the screen shows its empty-list text.
		idleUntil(() -> find(none, "暂无手术进度信息") != null);

		// the card was unbound from the user after the patient was chosen
		FamilyMemberDto member = patient("C0005");
		// Clearing the card's userId after the patient is chosen makes the server refuse the
		// query.
		server.store.find("cards", "id", "C0005").addProperty("userId", "");
		launch(SurgeryProgressListAcitvity.class, with(member), null);
		idleUntil(() -> "此诊疗卡不属于当前用户".equals(latestToast()));
	}
}
