package com.neusoft.widget;

import android.os.SystemClock;

/**
 * 防止按钮连击: tells a second tap that follows the previous one too closely.
 */
public class ButtonFastClick {
	/** Taps closer together than this count as one, 毫秒 */
	private static final long MIN_INTERVAL = 800;

	private static long lastClickTime;

	/**
	 * True when the previous tap was less than 0.8 s ago; the tap is remembered either way, so
	 * only the first of a burst goes through.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		long interval = now - lastClickTime;
		lastClickTime = now;
		return interval >= 0 && interval < MIN_INTERVAL;
	}
}
