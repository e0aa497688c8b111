package com.neusoft.healthcarebao.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the app: makeText builds one for the caller to show, show and showToast show it
 * at once.
 */
public class ToastUtil {

	/**
	 * A short toast with the text; the caller calls show().
	 */
	public static Toast makeText(Context context, CharSequence text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * Shows the text as a short toast.
	 */
	public static void show(Context context, CharSequence text) {
		makeText(context, text).show();
	}

	/**
	 * Same as show.
	 */
	public static void showToast(Context context, CharSequence text) {
		show(context, text);
	}
}
