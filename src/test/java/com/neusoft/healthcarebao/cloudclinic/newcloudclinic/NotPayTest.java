/*
 * Checks the payment centre, using PayTestBase's helpers to create a patient and visits with
 * recipes. It also creates a registration in the server store. One test reaches the centre from
 * the home frame through openCentre and checks the group totals. It opens the registration and a
 * visit's recipes, then pays the visit with the Alipay option while PayTask.paidForTests is set.
 * Finally it checks the pay order, the recipe rows and the regrouped centre. The other test
 * launches the centre directly with the first of two patients' cards and expects 获取数据失败.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.appuser.SelectMemberActivity;
import com.neusoft.healthcarebao.appuser.WXPayEntryActivity;
import com.neusoft.healthcarebao.clinicpay.ClinicPayDetailActivity;
import com.neusoft.healthcarebao.clinicpay.PayResultActivity;
import com.neusoft.healthcarebao.clinicpay.PayTestBase;
import com.neusoft.healthcarebao.register.appointment.history.RegisterInfoActivity;
import com.neusoft.healthcarebao.zszl.dto.RegHistoryDto;

import org.junit.Test;

/** The payment centre (home 缴费中心): the unpaid items of a card, grouped, and paying a visit. */
public class NotPayTest extends PayTestBase {

	@Test
	public void payAVisitFromThePaymentCentre() throws Exception {
		Patient p = newPatient("0");
		// The items 12.50 × 2 and 85.00 × 1 add up to the 110.00元 the centre shows for this visit.
		String visit = newVisit(p, false, "阿莫西林胶囊:12.50:2", "胸部正位片:85.00:1");
		// This visit, created with true, is left out of the payment; the centre still shows
		// 复诊与咨询处方缴费1项待支付 afterwards.
		newVisit(p, true, "阿司匹林肠溶片:15.80:1");
		JsonObject reg = newRegistration(p);

		NotPayActivity centre = openCentre(p);
		assertNotNull(find(centre, "门诊预约挂号1项待支付"));
		assertNotNull(find(centre, "110.00元"));
		assertNotNull(find(centre, "看诊人：" + p.name + "  看诊卡号：" + p.cardNo));
		click(centre, "12.00元");
		// The 12.00元 row is the registration. Its detail screen receives a RegHistoryDto whose
		// visit uid is the registration's regNo.
		Activity info = follow(centre, RegisterInfoActivity.class, null);
		assertEquals(reg.get("regNo").getAsString(),
				((RegHistoryDto) info.getIntent().getSerializableExtra("RegHistoryDto")).getVisitUid());

		click(centre, "110.00元");
		NotPayCFActivity recipes = follow(centre, NotPayCFActivity.class, "去缴费(总费用110.00元)");
		// The visit's recipes are numbered <visit>-1 and <visit>-2; the second holds 胸部正位片.
		click(recipes, "处方号：" + visit + "-2");
		follow(recipes, ClinicPayDetailActivity.class, "胸部正位片");

		PayResultActivity result;
		// The static flag is reset in finally so a failing payment cannot leave it set for later
		// tests.
		PayTask.paidForTests = true;
		try {
			tap(recipes, R.id.btn_detail_submit);
			confirmDialog();
			waitStarted(recipes);
			WXPayEntryActivity pay = follow(recipes, WXPayEntryActivity.class, "110.00");
			click(pay, "支付宝支付");
			waitStarted(pay);
			result = follow(pay, PayResultActivity.class, "支付成功");
		} finally {
			PayTask.paidForTests = false;
		}
		assertNotNull(find(result, p.cardNo));
		assertNotNull(find(result, visit));
		// One order covers both recipes; its target lists them as clinic-<visit>-1,<visit>-2.
		JsonObject order = server.store.find("payOrders", "target", "clinic-" + visit + "-1," + visit + "-2");
		assertEquals("paid", order.get("state").getAsString());
		assertEquals("1", order.get("payWay").getAsString());
		assertEquals("1", recipe(visit + "-1").get("payStatus").getAsString());
		assertEquals("1", recipe(visit + "-2").get("payStatus").getAsString());
		centre = openCentre(p);
		assertNotNull(find(centre, "门诊处方缴费0项待支付"));
		assertNotNull(find(centre, "复诊与咨询处方缴费1项待支付"));
	}

	@Test
	public void aCardNotTheUsersIsNotListed() throws Exception {
		Patient other = newPatient("0");
		newVisit(other, false, "胸部正位片:85.00:1");
		newPatient("0");
		Intent intent = new Intent().putExtra("FamilyMemberDto", other.member()).putExtra("paymentFlag", "not_pay");
		launch(NotPayActivity.class, intent, "门诊处方缴费0项待支付");
		waitToast("获取数据失败");
	}

	/** From the home page: 缴费中心, the patient chosen, the payment centre once its lists came. */
	private NotPayActivity openCentre(Patient p) throws Exception {
		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "缴费中心");
		Activity home = frame.getLocalActivityManager().getCurrentActivity();
		click(home, "缴费中心");
		SelectMemberActivity select = follow(home, SelectMemberActivity.class, p.name);
		click(select, p.name);
		returnResult(home, select);
		// Returns once the centre shows its lists.
		return follow(home, NotPayActivity.class, "复诊与咨询处方缴费1项待支付");
	}
}
