/*
 * Stand-in of the WeChat SDK (com.tencent.mm.sdk) for this app; the SDK is not served by a
 * registry. Billing stand-in: no payment is ever made, a pay request is answered "user
 * cancelled" (errCode -2).
 * Test switch: WXAPIFactory.paidForTests — only tests may set it to true, which makes the answer
 * a successful payment (errCode 0). Nothing in src/main sets it.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request the app sends to WeChat with IWXAPI.sendReq.
 */
public abstract class BaseReq {
}
