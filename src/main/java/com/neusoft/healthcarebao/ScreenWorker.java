package com.neusoft.healthcarebao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.widget.MyProgressDialog;

/**
 * The worker of the network screens (HealthcarebaoNetworkActivity and its AppCompat twin): it runs
 * their load and save work off the UI thread behind the waiting dialog, hands the messages the work
 * sets to the screen on the UI thread, and shows hint_server_no_access on a NetworkException.
 */
abstract class ScreenWorker {
	private static final String NO_DATA = "暂无数据";
	private final Activity activity;
	private MyProgressDialog waitingDialog;
	private volatile boolean messageSet;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (!activity.isFinishing()) {
				handle(msg);
			}
		}
	};

	interface Work {
		void run() throws NetworkException;
	}

	ScreenWorker(Activity activity) {
		this.activity = activity;
	}

	/** Hands a message to the screen's onHandleMessage. */
	protected abstract void handle(Message msg);

	/** Calls the screen's hideWaitingDialog, which a screen may extend. */
	protected abstract void hideDialog();

	/**
	 * Runs the work off the UI thread; when it sets no message itself, the screen gets msg, or an
	 * empty message, once it is done.
	 */
	void run(final Work work, final Message msg) {
		showWaitingDialog();
		new Thread() {
			@Override
			public void run() {
				messageSet = false;
				try {
					work.run();
					if (!messageSet) {
						setMessage(msg != null ? msg : handler.obtainMessage());
					}
				} catch (NetworkException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.makeText(activity,
									activity.getString(R.string.hint_server_no_access)).show();
						}
					});
				} finally {
					handler.post(new Runnable() {
						@Override
						public void run() {
							hideDialog();
						}
					});
				}
			}
		}.start();
	}

	Message getHandlerMessage() {
		return handler.obtainMessage();
	}

	void setMessage(int what) {
		messageSet = true;
		handler.sendEmptyMessage(what);
	}

	/** Sends a copy, so that a message the screen already sent once can be set again. */
	void setMessage(Message msg) {
		messageSet = true;
		Message copy = handler.obtainMessage();
		copy.copyFrom(msg);
		handler.sendMessage(copy);
	}

	void showWaitingDialog() {
		if (waitingDialog == null || !waitingDialog.isShowing()) {
			// A tab's screen shows its dialog in the frame's window.
			waitingDialog = MyProgressDialog.show(activity.getParent() != null ? activity.getParent() : activity,
					"请稍候...");
		}
	}

	void hideWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing() && !activity.isFinishing()) {
			waitingDialog.dismiss();
		}
		waitingDialog = null;
	}

	/** Shows a "no data" text where the list is while the list is empty. */
	void setEmptyview(ListView listView) {
		if (listView.getEmptyView() == null && listView.getParent() instanceof ViewGroup) {
			TextView empty = new TextView(activity);
			empty.setText(NO_DATA);
			empty.setPadding(20, 40, 20, 40);
			empty.setVisibility(View.GONE);
			((ViewGroup) listView.getParent()).addView(empty);
			listView.setEmptyView(empty);
		}
	}

	/** When the page did not load, shows a "no data" page in its place. */
	void setEmptyview(WebView webView, boolean loaded) {
		if (!loaded) {
			webView.loadDataWithBaseURL(null, "<p>" + NO_DATA + "</p>", "text/html", "utf-8", null);
		}
	}
}
