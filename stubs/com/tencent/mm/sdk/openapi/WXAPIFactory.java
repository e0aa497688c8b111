/*
 * Stand-in of the WeChat SDK (com.tencent.mm.sdk) for this app; the SDK is not served by a
 * registry. Billing stand-in: no payment is ever made, a pay request is answered "user
 * cancelled" (errCode -2).
 * Test switch: WXAPIFactory.paidForTests — only tests may set it to true, which makes the answer
 * a successful payment (errCode 0). Nothing in src/main sets it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the IWXAPI of the app, and keeps the requests every IWXAPI sent.
 */
public class WXAPIFactory {
	/** For tests only: true makes the answer to a PayReq a successful payment. */
	public static volatile boolean paidForTests = false;
	/** The intent extra of a pay answer's errCode, which handleIntent hands on. */
	public static final String EXTRA_ERR_CODE = "wxapi_errCode";

	private static final List<BaseReq> SENT = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context, appId);
	}

	/** The requests sent so far, oldest first (a copy). */
	public static synchronized List<BaseReq> getSentRequests() {
		return new ArrayList<BaseReq>(SENT);
	}

	static synchronized void record(BaseReq req) {
		SENT.add(req);
	}
}
