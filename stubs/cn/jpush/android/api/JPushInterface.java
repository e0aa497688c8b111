/*
 * Stand-in of the JPush SDK (cn.jpush.android.api) for this app; the push SDK is not served for
 * Android by a registry. It sends nothing and receives no pushes: it only records the alias the app
 * sets and reports success.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * The push service's calls the app makes.
 */
public class JPushInterface {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private static volatile String alias;

	/** Records alias and tells the callback code 0 on the UI thread. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	/** The alias set last, or null. */
	public static String getAlias() {
		return alias;
	}
}
