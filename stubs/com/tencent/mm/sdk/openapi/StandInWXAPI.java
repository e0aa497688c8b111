/*
 * Stand-in of the WeChat SDK (com.tencent.mm.sdk) for this app; the SDK is not served by a
 * registry. Billing stand-in: no payment is ever made, a pay request is answered "user
 * cancelled" (errCode -2).
 * Test switch: WXAPIFactory.paidForTests — only tests may set it to true, which makes the answer
 * a successful payment (errCode 0). Nothing in src/main sets it, nor puts an answer in an intent
 * (WXAPIFactory.EXTRA_ERR_CODE), which only tests do in WeChat's place.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * The IWXAPI without WeChat: requests are recorded in WXAPIFactory, and a PayReq is answered on
 * the UI thread to the handler given to handleIntent as if the user had left WeChat without
 * paying (errCode -2), unless WXAPIFactory.paidForTests.
 */
class StandInWXAPI implements IWXAPI {
	private final Handler main;
	private String appId;
	private IWXAPIEventHandler handler;

	/** context is not touched: the app makes its IWXAPI while its Activity is being built. */
	StandInWXAPI(Context context, String appId) {
		this.main = new Handler(Looper.getMainLooper());
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return appId != null && appId.length() > 0;
	}

	/**
	 * A pay answer that comes in the intent (errCode under WXAPIFactory.EXTRA_ERR_CODE, as a test
	 * puts it there in WeChat's place) reaches the handler at once.
	 */
	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		this.handler = handler;
		if (intent == null || handler == null || !intent.hasExtra(WXAPIFactory.EXTRA_ERR_CODE)) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
		handler.onResp(resp);
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req == null) {
			return false;
		}
		WXAPIFactory.record(req);
		Log.i("WXAPI", "request of " + appId + " recorded: " + req.getClass().getSimpleName());
		if (req instanceof PayReq && handler != null) {
			final IWXAPIEventHandler target = handler;
			final PayResp resp = new PayResp();
			resp.prepayId = ((PayReq) req).prepayId;
			if (WXAPIFactory.paidForTests) {
				resp.errCode = BaseResp.ERR_OK;
				resp.errStr = "";
			} else {
				resp.errCode = BaseResp.ERR_USER_CANCEL;
				resp.errStr = "用户取消";
			}
			main.post(new Runnable() {
				@Override
				public void run() {
					target.onResp(resp);
				}
			});
		}
		return true;
	}
}
