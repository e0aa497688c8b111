package com.neusoft.healthcarebao.util;

import android.content.Context;
import android.util.Log;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.service.NetworkException;

/**
 * Messages to the user for failures outside the network screens' worker.
 */
public class MessageUtil {

	/**
	 * Shows hint_server_no_access, as the network screens do on a NetworkException, and logs the
	 * cause.
	 */
	public static void showNetworkErrorMessage(Context context, NetworkException e) {
		Log.e("MessageUtil", "network error", e);
		ToastUtil.makeText(context, context.getString(R.string.hint_server_no_access)).show();
	}
}
