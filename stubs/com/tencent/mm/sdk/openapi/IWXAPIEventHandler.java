/*
 * Stand-in of the WeChat SDK (com.tencent.mm.sdk) for this app; the SDK is not served by a
 * registry. Billing stand-in: no payment is ever made, a pay request is answered "user
 * cancelled" (errCode -2).
 * Test switch: WXAPIFactory.paidForTests — only tests may set it to true, which makes the answer
 * a successful payment (errCode 0). Nothing in src/main sets it.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Hears what WeChat sends to the app: a request (onReq) or the answer to the app's request
 * (onResp).
 */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
