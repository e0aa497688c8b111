/*
 * Tests the screens for paid clinic bills. The personal centre's 就诊记录 goes through member
 * selection to ClinicPaidListAcitivity, then to one bill in ClinicPaidDetail2Activity.
 * ClinicPaidDetailActivity is launched directly with a recipe parsed the way the server's JSON is
 * parsed, and a card with no paid bills shows a toast. Bills are marked paid by editing the
 * prescription row that recipe() returns, not through a payment.
 */
package com.neusoft.healthcarebao.clinicpay.history;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.appuser.SelectMemberActivity;
import com.neusoft.healthcarebao.clinicpay.PayTestBase;
import com.neusoft.healthcarebao.cloudclinic.newcloudclinic.NotPayPrescriptionListVO;

import org.junit.Test;

/** Paid bills: the personal centre's 就诊记录, the paid prescriptions of the card, one of them. */
public class ClinicPaidTest extends PayTestBase {

	@Test
	public void paidBillsAndOneOfThem() throws Exception {
		Patient p = newPatient("0");
		// Two prescriptions are created, and only visit-1 is marked paid, so the list must leave
		// out visit-2.
		String visit = newVisit(p, false, "氯雷他定片:18.00:1", "胸部正位片:85.00:1");
		paid(recipe(visit + "-1"), "FPT" + visit);

		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "我的");
		click(frame, "我的");
		// The frame hosts its tabs through LocalActivityManager. After clicking 我的, its current
		// activity is the personal centre.
		Activity centre = frame.getLocalActivityManager().getCurrentActivity();
		click(centre, "就诊记录");
		SelectMemberActivity select = follow(centre, SelectMemberActivity.class, p.name);
		click(select, p.name);
		// Hands the member chosen in the selection screen back to the centre, which then opens the
		// paid list.
		returnResult(centre, select);
		ClinicPaidListAcitivity list = follow(centre, ClinicPaidListAcitivity.class, "FPT" + visit);
		assertNotNull(find(list, "18.00"));
		assertNull(find(list, visit + "-2"));
		click(list, "FPT" + visit);
		ClinicPaidDetail2Activity detail = follow(list, ClinicPaidDetail2Activity.class, "氯雷他定片");
		assertNotNull(find(detail, visit + "-1"));
		assertNotNull(find(detail, p.name));

		// ClinicPaidDetailActivity: nothing opens it; started with a recipe as the server sends it
		JsonObject row = recipe(visit + "-1").deepCopy();
		row.addProperty("cardNo", p.cardNo);
		row.addProperty("patientName", p.name);
		JsonObject visitVo = new JsonObject();
		visitVo.add("recipes", new JsonArray());
		visitVo.getAsJsonArray("recipes").add(row);
		// Wrapped as {"recipes": [row]} and read with Gson into NotPayPrescriptionListVO. Its
		// first recipe becomes the extra under "NotPayPrescriptionListVO_recipes".
		Intent intent = new Intent().putExtra("NotPayPrescriptionListVO_recipes",
				new Gson().fromJson(visitVo, NotPayPrescriptionListVO.class).getRecipes().get(0));
		ClinicPaidDetailActivity one = launch(ClinicPaidDetailActivity.class, intent, "氯雷他定片");
		assertNotNull(find(one, p.cardNo));
		assertNotNull(find(one, "18.00"));
	}

	@Test
	public void noPaidBills() throws Exception {
		Patient p = newPatient("0");
		// The visit's only prescription stays unpaid, so the card has nothing to list.
		newVisit(p, false, "氯雷他定片:18.00:1");
		launch(ClinicPaidListAcitivity.class, new Intent().putExtra("FamilyMemberDto", p.member()), null);
		waitToast("没有缴费记录");
	}

	/** Marks the prescription paid, as the server does when a payment is reported. */
	private void paid(JsonObject recipe, String invoiceNo) {
		// Writes the paid fields, using payWay "2" as a WeChat payment records it. The orderId is
		// "PO" + invoice number, e.g. "POFPTVT7" for invoice "FPTVT7".
		recipe.addProperty("payStatus", "1");
		recipe.addProperty("orderId", "PO" + invoiceNo);
		recipe.addProperty("payWay", "2");
		recipe.addProperty("settleDate", String.valueOf(System.currentTimeMillis()));
		recipe.addProperty("invoiceNo", invoiceNo);
	}
}
