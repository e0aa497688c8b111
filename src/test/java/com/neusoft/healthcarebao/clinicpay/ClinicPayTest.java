/*
 * Tests paying a clinic bill through ClinicPayActivity (the unpaid list), ClinicPayDetailActivity,
 * the WXPayEntryActivity pay screen and PayResultActivity. Each test makes its own patient and
 * visit through PayTestBase and opens the list with the member as the "FamilyMemberDto" extra.
 * Submitting a bill taps the submit button, confirms the notice dialog and follows to the pay
 * screen. For WeChat, the request is sent from one pay screen, and the answer arrives as the
 * EXTRA_ERR_CODE extra of a newly launched WXPayEntryActivity, which carries on with the order.
 * Assertions cover what the screens show as well as the prescriptions and payOrders rows.
 */
package com.neusoft.healthcarebao.clinicpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.WXPayEntryActivity;
import com.neusoft.healthcarebao.clinicpay.history.ClinicPaidListAcitivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;

import org.junit.Test;

/** Paying a clinic bill: the unpaid list, one bill with its items, Alipay and WeChat, the result. */
public class ClinicPayTest extends PayTestBase {

	@Test
	public void payABill() throws Exception {
		Patient p = newPatient("0");
		// Two fees give prescriptions visit-1 (12.50 × 2 = 25.00) and visit-2 (85.00 × 1 = 85.00).
		// The bill under test is the second one.
		String visit = newVisit(p, false, "阿莫西林胶囊:12.50:2", "胸部正位片:85.00:1");
		String bill = visit + "-2";
		Intent start = new Intent().putExtra("FamilyMemberDto", p.member());
		ClinicPayActivity list = launch(ClinicPayActivity.class, start, bill);
		// Both unpaid prescriptions of the visit are listed before anything is paid.
		assertNotNull(find(list, visit + "-1"));
		click(list, bill);
		ClinicPayDetailActivity detail = follow(list, ClinicPayDetailActivity.class, "胸部正位片");
		assertNotNull(find(detail, "85.00"));

		// 支付宝：替身答未付，账单仍未缴
		WXPayEntryActivity pay = submit(detail, p);
		click(pay, "支付宝支付");
		waitStarted(pay);
		PayResultActivity result = follow(pay, PayResultActivity.class, "支付未成功");
		assertNotNull(find(result, p.name));
		// After the unpaid answer, the prescription keeps payStatus "0", but an order row keyed
		// "clinic-" + recipe number already exists.
		assertEquals("0", recipe(bill).get("payStatus").getAsString());
		// This row object is kept and read again after the WeChat payment. That check only passes
		// if the server marks the same order paid instead of opening a new one.
		JsonObject order = server.store.find("payOrders", "target", "clinic-" + bill);
		assertEquals("unpaid", order.get("state").getAsString());

		// 微信：像在手机上一样，已付的回答到了支付画面的新实例；服务器记账，账单离开未缴列表
		list = launch(ClinicPayActivity.class, start, bill);
		click(list, bill);
		detail = follow(list, ClinicPayDetailActivity.class, "胸部正位片");
		askWeChat(submit(detail, p));
		// No expected text is given. The new screen is checked through what it starts.
		WXPayEntryActivity copy = launch(WXPayEntryActivity.class,
				new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ERR_OK), null);
		waitStarted(copy);
		result = follow(copy, PayResultActivity.class, "支付成功");
		assertNotNull(find(result, "85.00"));
		assertEquals("paid", order.get("state").getAsString());
		assertEquals("1", recipe(bill).get("payStatus").getAsString());
		// The WeChat payment records payWay "2" on the prescription.
		assertEquals("2", recipe(bill).get("payWay").getAsString());
		// The prescription's orderId links it to the order that was paid.
		assertEquals(order.get("id").getAsString(), recipe(bill).get("orderId").getAsString());
		// Payment is per prescription, so the visit's other bill stays unpaid.
		assertEquals("0", recipe(visit + "-1").get("payStatus").getAsString());
		// The list is reopened waiting for visit-1, because the paid bill no longer appears in it.
		list = launch(ClinicPayActivity.class, start, visit + "-1");
		assertNull(find(list, bill));
		click(result, "缴费记录");
		// The paid list is expected to show the invoice number the server wrote on the
		// prescription.
		follow(result, ClinicPaidListAcitivity.class, recipe(bill).get("invoiceNo").getAsString());
	}

	@Test
	public void aBillPaidMeanwhileIsRefused() throws Exception {
		Patient p = newPatient("0");
		String bill = newVisit(p, false, "胸部正位片:85.00:1") + "-1";
		ClinicPayDetailActivity detail = detail(p, bill);
		// 这时在医院收费处缴了：服务器拒绝再付，画面说明
		recipe(bill).addProperty("payStatus", "1");
		WXPayEntryActivity pay = submit(detail, p);
		click(pay, "支付宝支付");
		waitToast("该处方已缴费");
		// Idles a further 500 ms so that a late screen start would be caught by the check below.
		idleFor(500);
		assertNoneStarted(pay);
		// The refusal comes before any order is written, and orderId keeps its empty initial
		// value.
		assertEquals(0, server.store.where("payOrders", "target", "clinic-" + bill).size());
		assertEquals("", recipe(bill).get("orderId").getAsString());
	}

	/** WeChat answers in the intent of the new pay screen it starts: that screen goes on with the order. */
	@Test
	public void weChatsAnswerReachesTheOrdersResult() throws Exception {
		Patient p = newPatient("0");
		String bill = newVisit(p, false, "胸部正位片:85.00:1") + "-1";
		askWeChat(submit(detail(p, bill), p));
		WXPayEntryActivity copy = launch(WXPayEntryActivity.class,
				new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL), null);
		waitStarted(copy);
		assertNotNull(find(follow(copy, PayResultActivity.class, "支付未成功"), "85.00"));
		assertEquals("0", recipe(bill).get("payStatus").getAsString());
	}

	/** The detail of the patient's bill of one 胸部正位片, from the unpaid list. */
	private ClinicPayDetailActivity detail(Patient p, String bill) throws Exception {
		// Opens the unpaid list for the patient, opens the bill and waits for its 胸部正位片 item.
		ClinicPayActivity list = launch(ClinicPayActivity.class,
				new Intent().putExtra("FamilyMemberDto", p.member()), bill);
		click(list, bill);
		return follow(list, ClinicPayDetailActivity.class, "胸部正位片");
	}

	/** Sends the pay screen's WeChat request; the answer is left to a new pay screen, as on a device. */
	private static void askWeChat(WXPayEntryActivity pay) throws Exception {
		// msgApi is private to WXPayEntryActivity, so it is read by reflection.
		Field api = WXPayEntryActivity.class.getDeclaredField("msgApi");
		api.setAccessible(true);
		((IWXAPI) api.get(pay)).handleIntent(new Intent(), null);
		// Counts the requests sent so far, so the wait below ends only when this click has sent a
		// new one.
		int sent = WXAPIFactory.getSentRequests().size();
		click(pay, "微信支付");
		idleUntil(() -> WXAPIFactory.getSentRequests().size() > sent);
	}

	/** Submits the bill (notice, OK) and opens the pay screen it starts. */
	private WXPayEntryActivity submit(ClinicPayDetailActivity detail, Patient p) throws Exception {
		tap(detail, R.id.btn_detail_submit);
		confirmDialog();
		// Waits until the detail screen has started the pay screen, then follows it to the screen
		// that shows the patient's card number.
		waitStarted(detail);
		return follow(detail, WXPayEntryActivity.class, p.cardNo);
	}
}
