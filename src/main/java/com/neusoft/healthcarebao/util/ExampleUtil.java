package com.neusoft.healthcarebao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check used when retrying the push alias.
 */
public class ExampleUtil {

	/**
	 * True when the device has an active network that is connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null) {
			return false;
		}
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
