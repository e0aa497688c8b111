/*
 * Builds a confirmation dialog entirely in code. buildView lays out an optional title, the
 * message, a divider line and a bottom row of one or two equal-width buttons. The constructor
 * installs this layout as the content, with no window title and a transparent window background.
 * The buttons only forward to whatever ClickListenerInterface is set at the moment they are
 * tapped. So the listener may be set after construction, and a tap before one is set does nothing.
 * Closing the dialog is left to the listener or to the base Dialog's own cancel handling.
 */
package com.neusoft.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框: an optional title, the message and the buttons 确定 / 取消 (or the given words).
 * The buttons call the listener set with setClicklistener; they do not close the dialog
 * themselves. A null cancel word leaves the dialog with the confirm button only.
 */
public class MyDialog extends Dialog {

	/** What the two buttons do. */
	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	private ClickListenerInterface clickListener;

	public MyDialog(Context context, String content) {
		// With a null title buildView adds no title view, so this form shows only the message and
		// the two default buttons.
		this(context, null, content, "确定", "取消");
	}

	public MyDialog(Context context, String title, String content, String confirmText,
			String cancelText) {
		super(context);
		// This must come before setContentView, because requesting a window feature after content
		// has been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(buildView(context, title, content, confirmText, cancelText));
		Window window = getWindow();
		if (window != null) {
			// The background is transparent so that only the white root layout shows, without the
			// theme's own dialog frame around it.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public void setClicklistener(ClickListenerInterface clickListener) {
		this.clickListener = clickListener;
	}

	private View buildView(Context context, String title, String content, String confirmText,
			String cancelText) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setMinimumWidth(dp(context, 280));

		// An empty title is treated like null: no title view is added, so the message sits at the
		// top.
		if (title != null && title.length() > 0) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextColor(Color.parseColor("#333333"));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(dp(context, 16), dp(context, 16), dp(context, 16), 0);
			root.addView(titleView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		TextView contentView = new TextView(context);
		contentView.setText(content);
		contentView.setTextColor(Color.parseColor("#555555"));
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		contentView.setGravity(Gravity.CENTER);
		contentView.setPadding(dp(context, 20), dp(context, 20), dp(context, 20), dp(context, 20));
		root.addView(contentView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#DDDDDD"));
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(buttons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));

		// 取消在左，确定在右
		if (cancelText != null) {
			TextView cancel = newButton(context, cancelText, Color.parseColor("#666666"));
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is optional and is read at tap time, not captured when the
					// button is built, hence the null check.
					if (clickListener != null) {
						clickListener.doCancel();
					}
				}
			});
			// Each button has zero width and weight 1. With both buttons present they split the
			// row evenly around the 1-pixel divider; without cancel, confirm takes the whole row.
			buttons.addView(cancel, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
			View divider = new View(context);
			divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
			buttons.addView(divider, new LinearLayout.LayoutParams(1,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		TextView confirm = newButton(context, confirmText, Color.parseColor("#2A8BD8"));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.doConfirm();
				}
			}
		});
		buttons.addView(confirm, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return root;
	}

	private static TextView newButton(Context context, String text, int color) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(color);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setGravity(Gravity.CENTER);
		button.setClickable(true);
		return button;
	}

	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
