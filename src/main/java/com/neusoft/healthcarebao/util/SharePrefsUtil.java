package com.neusoft.healthcarebao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in the app's "app_info" preferences (help-shown flags, the push
 * registration id).
 */
public class SharePrefsUtil {

	private static SharedPreferences getPrefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(
				ConfigParamKey.SHAREDPREFERENCES_APP_INFO, Context.MODE_PRIVATE);
	}

	public static void putValue(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * The stored flag, or defValue when none was stored.
	 */
	public static boolean getValue(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	/**
	 * The stored text, or defValue when none was stored.
	 */
	public static String getValue(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}
}
