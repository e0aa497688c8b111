/*
 * Builds a waiting dialog entirely in code, with no layout file. The dialog shows a centred,
 * translucent black panel holding an indeterminate spinner above a white message. The window's own
 * background is made transparent so only that panel is visible. The static show helper builds and
 * shows the dialog in one call, and dp turns density-independent sizes into pixels.
 */
package com.neusoft.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框: a turning wheel above a short message ("请稍候..." unless another is given).
 * Back closes it; a touch outside does not.
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		this(context, "请稍候...");
	}

	public MyProgressDialog(Context context, String message) {
		super(context);
		// requestWindowFeature has to run before setContentView further down, because Android
		// refuses window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		// The alpha byte CC makes the black panel about 80% opaque.
		root.setBackgroundColor(Color.parseColor("#CC000000"));
		int padding = dp(context, 20);
		root.setPadding(padding, padding, padding, padding);

		ProgressBar wheel = new ProgressBar(context);
		wheel.setIndeterminate(true);
		// The spinner is a fixed 40dp square, which is 80 px on a density-2.0 screen.
		root.addView(wheel, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextColor(Color.WHITE);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		messageView.setGravity(Gravity.CENTER);
		// The 10dp top padding is the only spacing between the spinner and the text.
		messageView.setPadding(0, dp(context, 10), 0, 0);
		root.addView(messageView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		// Only an outside touch is disabled here, so Back still cancels because a Dialog is
		// cancelable by default.
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		if (window != null) {
			// A transparent window background removes the default dialog frame around the panel.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/** Makes a waiting dialog with the message, shows it and hands it back. */
	public static MyProgressDialog show(Context context, String message) {
		MyProgressDialog dialog = new MyProgressDialog(context, message);
		dialog.show();
		return dialog;
	}

	/**
	 * applyDimension multiplies by the display density, and the cast truncates: 20dp at density
	 * 2.625 gives 52.5, which becomes 52 px.
	 */
	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
