/*
 * Stand-in of the JPush SDK (cn.jpush.android.api) for this app; the push SDK is not served for
 * Android by a registry. It sends nothing and receives no pushes: it only records the alias the app
 * sets and reports success.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Hears how setting the alias and tags ended: code 0 is success.
 */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
