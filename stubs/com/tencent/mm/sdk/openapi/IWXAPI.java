/*
 * Stand-in of the WeChat SDK (com.tencent.mm.sdk) for this app; the SDK is not served by a
 * registry. Billing stand-in: no payment is ever made, a pay request is answered "user
 * cancelled" (errCode -2).
 * Test switch: WXAPIFactory.paidForTests — only tests may set it to true, which makes the answer
 * a successful payment (errCode 0). Nothing in src/main sets it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's line to WeChat, made by WXAPIFactory.
 */
public interface IWXAPI {
	/** Registers the app id with WeChat; true when it was taken. */
	boolean registerApp(String appId);

	/**
	 * Reads what WeChat sent in intent and tells handler; the handler also hears the answers to
	 * later sendReq calls. False when the intent holds nothing from WeChat.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** Sends req to WeChat; true when it was sent. */
	boolean sendReq(BaseReq req);
}
