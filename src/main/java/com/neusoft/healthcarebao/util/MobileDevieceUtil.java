package com.neusoft.healthcarebao.util;

import android.content.res.Resources;

/**
 * Facts about the device's screen.
 */
public class MobileDevieceUtil {

	/**
	 * Width of the screen in pixels.
	 */
	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
