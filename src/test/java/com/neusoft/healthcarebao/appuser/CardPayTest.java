/*
 * Tests the card top-up screen against the stub payment and the store. One test has a WeChat
 * payment fail and then succeed under a static test flag; the other has amounts refused before any
 * order is made. Each test seeds a card with a 200.00 balance and checks the balance, the recharge
 * orders and the card trades in the store.
 */
package com.neusoft.healthcarebao.appuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.clinicpay.PayTestBase;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Topping up a card on WXPayEntryActivity, started as CallFunctionControl 2012 starts it (nothing in
 * the app calls that code), and the top-up's result screen.
 */
public class CardPayTest extends PayTestBase {

	/**
	 * Opens the top-up screen for the patient's member, marked as selected, and waits until the
	 * 200.00 balance shows.
	 */
	private WXPayEntryActivity open(Patient p) throws Exception {
		Intent intent = new Intent().putExtra("FamilyMemberDto", p.member()).putExtra("isSelected", true);
		return launch(WXPayEntryActivity.class, intent, "200.00");
	}

	@Test
	public void topUpByWeChat() throws Exception {
		Patient p = newPatient("200.00");
		WXPayEntryActivity pay = open(p);
		assertNotNull(find(pay, "诊疗卡充值"));
		type(pay, R.id.tv_cz_fee, "50");
		click(pay, "微信支付");
		// With the flag off, the payment fails: nothing starts and the balance stays the same, yet
		// an order row is already stored with state "0".
		waitToast("支付失败");
		assertNoneStarted(pay);
		assertEquals("200.00", p.card.get("balance").getAsBigDecimal().toPlainString());
		List<JsonObject> orders = server.store.where("rechargeOrders", "cardId", p.cardId);
		assertEquals("0", orders.get(0).get("state").getAsString());

		// The flag is static, so the finally block resets it for later tests even if no screen
		// starts.
		WXAPIFactory.paidForTests = true;
		try {
			click(pay, "微信支付");
			waitStarted(pay);
		} finally {
			WXAPIFactory.paidForTests = false;
		}
		// 200.00 plus 50 gives 250.00. The new order is the second row, with state "1", and there
		// is exactly one trade of 50.
		CardPayResultActivity result = follow(pay, CardPayResultActivity.class, "250.00元");
		assertNotNull(find(result, "50元"));
		assertEquals("250.00", p.card.get("balance").getAsBigDecimal().toPlainString());
		orders = server.store.where("rechargeOrders", "cardId", p.cardId);
		assertEquals("1", orders.get(1).get("state").getAsString());
		List<JsonObject> trades = server.store.where("cardTrades", "cardNo", p.cardNo);
		assertEquals(1, trades.size());
		assertEquals(50, trades.get(0).get("amount").getAsDouble(), 0.001);
	}

	@Test
	public void wrongAmountsAreRefused() throws Exception {
		Patient p = newPatient("200.00");
		WXPayEntryActivity pay = open(p);
		for (String amount : new String[] { "", "0", "12.345", "5000.01" }) {
			// All four amounts give the same toast, so toasts are reset each round to keep the
			// previous round's toast from matching.
			ShadowToast.reset();
			type(pay, R.id.tv_cz_fee, amount);
			click(pay, "支付宝支付");
			waitToast("请输入正确的充值金额（0.01-5000元）");
		}
		assertNoneStarted(pay);
		assertEquals(0, server.store.where("rechargeOrders", "cardId", p.cardId).size());
		assertEquals("200.00", p.card.get("balance").getAsBigDecimal().toPlainString());
	}
}
