/*
 * Robolectric tests of AlipayActivity paying a registration order against the test server. They
 * cover an unpaid attempt followed by a paid one, a server that cannot be reached at load and at
 * confirmation, and an order that is no longer unpaid. PayTask.paidForTests switches the Alipay
 * result to paid, and every test clears it in a finally block so later tests start unpaid. Outages
 * are simulated by pointing the hospital.host system property at an address with no server and
 * restoring it afterwards.
 */
package com.neusoft.healthcarebao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.clinicpay.PayTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The Alipay screen of a registration's order, started as BrowseRegistSelectedInfoActivity starts it
 * (that screen never books, so nothing in the app reaches this one).
 */
public class AlipayActivityTest extends PayTestBase {

	@Test
	public void payARegistrationOrder() throws Exception {
		Patient p = newPatient("0");
		// reg is the server's stored record, so the state the server writes can be read back from
		// it directly.
		JsonObject reg = newRegistration(p);
		Intent intent = new Intent().putExtra("PayType", "1").putExtra("PayTotlaCost", "12.00")
				.putExtra("isPect", "null").putExtra("regFee", "12.00").putExtra("diagnose", "0")
				.putExtra("reg_pay_order_id", reg.get("orderId").getAsString())
				.putExtra("selectedDate", "2099年01月01日");
		// launch is given the amount text the screen is expected to show.
		AlipayActivity pay = launch(AlipayActivity.class, intent, "12.00元");
		waitLoaded();
		tap(pay, R.id.alipay_button);
		// Without paidForTests the attempt ends unpaid, so the order keeps state "0" and no next
		// screen starts.
		waitToast("支付未完成，订单仍未支付");
		assertEquals("0", reg.get("state").getAsString());
		assertNoneStarted(pay);

		PayTask.paidForTests = true;
		try {
			// the server holds its answers a while: the screen confirms the payment off the UI thread
			synchronized (server.store) {
				tap(pay, R.id.alipay_button);
				// The main looper runs for 500 ms while the server is held. The tap must not block
				// the UI thread waiting for the confirmation.
				idleFor(500);
			}
			waitStarted(pay);
		} finally {
			// Cleared even when the wait fails, so other tests are not paid by accident.
			PayTask.paidForTests = false;
		}
		assertEquals(AppUiFrameActivity.class.getName(),
				shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请在2099年01月01日，凭看诊人的身份证或户口本到收费处取号", latestToast());
		// A paid registration ends in state "2", and payWay "1" is recorded for Alipay.
		assertEquals("2", reg.get("state").getAsString());
		assertEquals("1", reg.get("payWay").getAsString());
	}

	@Test
	public void anOrderThatCouldNotBeFetchedIsSaid() throws Exception {
		JsonObject reg = newRegistration(newPatient("0"));
		Intent intent = new Intent().putExtra("PayTotlaCost", "12.00").putExtra("isPect", "null")
				.putExtra("reg_pay_order_id", reg.get("orderId").getAsString());
		String host = System.getProperty("hospital.host");
		System.setProperty("hospital.host", "127.0.0.2"); // no server there
		try {
			launch(AlipayActivity.class, intent, "12.00元");
			waitToast(app.getString(R.string.hint_server_no_access));
		} finally {
			System.setProperty("hospital.host", host);
		}

		// paid, but the confirmation can't reach the server: that is said, and the screen stays
		AlipayActivity pay = launch(AlipayActivity.class, intent, "12.00元");
		waitLoaded();
		// Clears the toasts, so the identical failure text shown at the earlier launch cannot
		// satisfy the wait below.
		ShadowToast.reset();
		PayTask.paidForTests = true;
		// The host is switched only after the order has loaded, so only the payment confirmation
		// fails.
		System.setProperty("hospital.host", "127.0.0.2");
		try {
			tap(pay, R.id.alipay_button);
			waitToast(app.getString(R.string.hint_server_no_access));
		} finally {
			System.setProperty("hospital.host", host);
			PayTask.paidForTests = false;
		}
		assertNoneStarted(pay);
	}

	@Test
	public void anOrderNoLongerUnpaidIsNotPaid() throws Exception {
		JsonObject reg = newRegistration(newPatient("0"));
		// The order's state is changed on the server before launch. The paid attempt is then
		// refused with the timeout toast, and the state stays "3".
		reg.addProperty("state", "3");
		Intent intent = new Intent().putExtra("PayTotlaCost", "12.00").putExtra("isPect", "null")
				.putExtra("reg_pay_order_id", reg.get("orderId").getAsString());
		AlipayActivity pay = launch(AlipayActivity.class, intent, "12.00元");
		waitLoaded();
		PayTask.paidForTests = true;
		try {
			tap(pay, R.id.alipay_button);
			waitToast("挂号超时，请重新挂号");
		} finally {
			PayTask.paidForTests = false;
		}
		assertEquals("3", reg.get("state").getAsString());
	}
}
