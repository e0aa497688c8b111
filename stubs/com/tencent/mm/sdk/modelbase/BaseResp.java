/*
 * Stand-in of the WeChat SDK (com.tencent.mm.sdk) for this app; the SDK is not served by a
 * registry. Billing stand-in: no payment is ever made, a pay request is answered "user
 * cancelled" (errCode -2).
 * Test switch: WXAPIFactory.paidForTests — only tests may set it to true, which makes the answer
 * a successful payment (errCode 0). Nothing in src/main sets it.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request: errCode 0 is success, -2 the user cancelled; errStr says why.
 */
public abstract class BaseResp {
	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;
	public String errStr;
}
