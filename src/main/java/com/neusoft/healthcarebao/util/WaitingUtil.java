package com.neusoft.healthcarebao.util;

import android.app.Activity;
import android.content.Context;

import com.neusoft.widget.MyProgressDialog;

/**
 * The waiting dialog ("请稍候...") of screens that load without the network screens' worker.
 */
public class WaitingUtil {
	private Context context;
	private MyProgressDialog dialog;

	public WaitingUtil(Context context) {
		this.context = context;
	}

	/**
	 * Shows the dialog unless it is already showing; cancelable lets the back key close it.
	 */
	public void showWaiting(boolean cancelable) {
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		dialog = MyProgressDialog.show(context, "请稍候...");
		dialog.setCancelable(cancelable);
	}

	/**
	 * Closes the dialog if it is showing (and its screen is not finishing).
	 */
	public void hideWaiting() {
		if (dialog != null && dialog.isShowing()
				&& !(context instanceof Activity && ((Activity) context).isFinishing())) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
