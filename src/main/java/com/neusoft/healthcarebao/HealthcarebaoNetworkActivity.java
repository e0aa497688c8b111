package com.neusoft.healthcarebao;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ListView;

import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.widget.PullRefreshListView;

/**
 * Base of the screens that talk to the server. onCreate sets onGetLayout() and calls onInit();
 * when isLoadData() it loads: onLoadData() runs off the UI thread behind the waiting dialog and the
 * messages it sets reach onHandleMessage() on the UI thread. save() runs onSave() the same way.
 */
public abstract class HealthcarebaoNetworkActivity extends HealthcarebaoActivity {
	private final ScreenWorker worker = new ScreenWorker(this) {
		@Override
		protected void handle(Message msg) {
			onHandleMessage(msg);
		}

		@Override
		protected void hideDialog() {
			hideWaitingDialog();
		}
	};

	protected abstract int onGetLayout();

	protected abstract void onInit();

	protected abstract void onLoadData() throws NetworkException;

	protected abstract void onHandleMessage(Message msg);

	/** The save work of a screen that saves; it runs off the UI thread. */
	protected void onSave() throws NetworkException {
	}

	/** Saving with a message that tells what to save; by default it runs onSave(). */
	protected void onSave(Message msg) throws NetworkException {
		onSave();
	}

	protected boolean isLoadData() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onGetLayout());
		onInit();
		if (isLoadData()) {
			processLoadThread();
		}
	}

	protected void processLoadThread() {
		worker.run(new ScreenWorker.Work() {
			@Override
			public void run() throws NetworkException {
				onLoadData();
			}
		}, null);
	}

	protected void refreshData() {
		processLoadThread();
	}

	/** A pull on the list: loads again, then ends the list's refreshing. */
	protected void refreshListView(final PullRefreshListView listView) {
		worker.run(new ScreenWorker.Work() {
			@Override
			public void run() throws NetworkException {
				try {
					onLoadData();
				} finally {
					listView.post(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					});
				}
			}
		}, null);
	}

	protected void save() {
		worker.run(new ScreenWorker.Work() {
			@Override
			public void run() throws NetworkException {
				onSave();
			}
		}, null);
	}

	protected void save(final Message msg) {
		worker.run(new ScreenWorker.Work() {
			@Override
			public void run() throws NetworkException {
				onSave(msg);
			}
		}, msg);
	}

	public Message getHandlerMessage() {
		return worker.getHandlerMessage();
	}

	public void setMessage(int what) {
		worker.setMessage(what);
	}

	public void setMessage(Message msg) {
		worker.setMessage(msg);
	}

	protected void showWaitingDialog() {
		worker.showWaitingDialog();
	}

	protected void hideWaitingDialog() {
		worker.hideWaitingDialog();
	}

	protected void setEmptyview(ListView listView) {
		worker.setEmptyview(listView);
	}

	protected void setEmptyview(WebView webView, boolean loaded) {
		worker.setEmptyview(webView, loaded);
	}
}
