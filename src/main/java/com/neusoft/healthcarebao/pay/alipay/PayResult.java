package com.neusoft.healthcarebao.pay.alipay;

import java.util.Map;

/**
 * The result that Alipay's PayTask.payV2 hands back: a map with the keys "resultStatus" ("9000"
 * paid, "8000" being confirmed, others failed), "result" (the signed reply to verify) and "memo".
 * A missing key reads as "".
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		if (rawResult.get("resultStatus") != null) {
			resultStatus = rawResult.get("resultStatus");
		}
		if (rawResult.get("result") != null) {
			result = rawResult.get("result");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
