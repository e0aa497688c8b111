/*
 * Stand-in of the Alipay SDK (com.alipay.sdk.app.PayTask) for this app; the SDK is not served by
 * a registry. Billing stand-in: no payment is ever made, every pay answers "user cancelled"
 * (resultStatus 6001).
 * Test switch: PayTask.paidForTests — only tests may set it to true, which makes payV2 answer
 * "paid" (resultStatus 9000). Nothing in src/main sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The Alipay payment of one order. payV2 answers the map the app reads with its PayResult:
 * resultStatus, result and memo.
 */
public class PayTask {
	/** For tests only: true makes payV2 answer a successful payment. */
	public static volatile boolean paidForTests = false;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * "Pays" orderInfo. Without the test switch the answer is resultStatus 6001 (the user left
	 * the payment without paying), result empty. Called off the UI thread, as the real one.
	 */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> answer = new HashMap<String, String>();
		if (paidForTests) {
			answer.put("resultStatus", "9000");
			answer.put("result", orderInfo == null ? "" : orderInfo);
			answer.put("memo", "");
		} else {
			answer.put("resultStatus", "6001");
			answer.put("result", "");
			answer.put("memo", "用户中途取消");
		}
		Log.i("PayTask", activity.getClass().getSimpleName() + " pay: " + answer.get("resultStatus"));
		return answer;
	}
}
