/*
 * Gives AppCompat screens the load-and-save flow of a ScreenWorker. onCreate sets the layout from
 * onGetLayout, calls onInit, then starts onLoadData off the UI thread behind the waiting dialog.
 * Messages the work sets reach onHandleMessage on the UI thread, and save() runs onSave the same
 * way.
 */
package com.neusoft.healthcarebao;

import android.os.Bundle;
import android.os.Message;

import com.neusoft.healthcarebao.service.NetworkException;

/**
 * The AppCompat counterpart of HealthcarebaoNetworkActivity: the same load, save and message
 * flow on HealthcarebaoAppCompatActivity.
 */
public abstract class HealthcarebaoNetworkAppCompatActivity extends HealthcarebaoAppCompatActivity {
	private final ScreenWorker worker = new ScreenWorker(this) {
		@Override
		protected void handle(Message msg) {
			onHandleMessage(msg);
		}

		@Override
		protected void hideDialog() {
			// Inside the worker, this name resolves to ScreenWorker's own hideWaitingDialog, so it
			// dismisses the dialog that run showed.
			hideWaitingDialog();
		}
	};

	protected abstract int onGetLayout();

	protected abstract void onInit();

	protected abstract void onLoadData() throws NetworkException;

	protected abstract void onHandleMessage(Message msg);

	/** The save work; it runs off the UI thread. */
	protected abstract void onSave() throws NetworkException;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onGetLayout());
		onInit();
		// There is no isLoadData check here, so every subclass loads when it is created.
		processLoadThread();
	}

	protected void processLoadThread() {
		worker.run(new ScreenWorker.Work() {
			@Override
			public void run() throws NetworkException {
				onLoadData();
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

	public void setMessage(Message msg) {
		worker.setMessage(msg);
	}
}
