/*
 * Runs an Alipay payment for the order string given to Start and reports the outcome to the
 * WXPayEntryActivity that created it. Start calls the SDK's blocking payV2 on a new thread. The
 * result map is posted as an SDK_PAY_FLAG message to mHandler, which turns the status into a
 * ThirdCallback call and a toast.
 */
package com.neusoft.healthcarebao.appuser;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.neusoft.healthcarebao.pay.alipay.PayResult;
import com.neusoft.healthcarebao.util.ToastUtil;

import java.util.Map;

/*
 * 支付宝支付相关
 */
public class Alipay {

	/**
	 * Gives the SDK its activity context and receives the result callbacks and toasts.
	 */
	private WXPayEntryActivity contextActivity;

	public Alipay(WXPayEntryActivity activity) {
		contextActivity = activity;
	}

	public void Start(final String message) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(contextActivity);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(message, true);

				Message msg = new Message();
				// The what code lets handleMessage pick the payment branch; obj carries the raw
				// SDK result map.
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Built with the no-argument Handler constructor, so messages are handled on the thread that
	 * constructed this object, which must have a Looper.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only "9000" passes 1 as ThirdCallback's first argument; "8000" (result pending) and
			// every other status pass 0 and differ only in the message text.
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					contextActivity.ThirdCallback(1, resultStatus, "支付成功");
					ToastUtil.makeText(contextActivity, "支付成功").show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 判断resultStatus 为“8000”则代表支付结果确认中
					// （支付结果因为网络原因或者系统原因没返回,但是实际可能已经支付）
					// 最终交易是否成功以服务端为准
					contextActivity.ThirdCallback(0, resultStatus, "支付结果确认中");
					ToastUtil.makeText(contextActivity, "支付结果确认中").show();
				} else {
					// 支付等其他结果均当作支付失败处理
					contextActivity.ThirdCallback(0, resultStatus, "支付失败");
					ToastUtil.makeText(contextActivity, "支付失败").show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(contextActivity, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
}
