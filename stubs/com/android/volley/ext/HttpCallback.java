/*
 * Stand-in (small replacement) of com.android.volley.ext (the Volley extension's HttpTools) for
 * this app; the library is not served by a registry. Written from the app's callers.
 */
package com.android.volley.ext;

/**
 * The progress of one HttpTools transfer, told on the UI thread: onStart, onLoading (any number
 * of times), then onResult or onError (or onCancelled), and last onFinish.
 */
public interface HttpCallback {
	void onStart();

	/** A download gives the path of the saved file, an upload the server's answer text. */
	void onResult(String string);

	/** count is the whole length in bytes (0 when unknown), current how much is done. */
	void onLoading(long count, long current);

	void onError(Exception e);

	void onCancelled();

	void onFinish();
}
