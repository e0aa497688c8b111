package com.neusoft.healthcarebao.network.http;

/**
 * The app's asynchronous HTTP client: loopj's AsyncHttpClient (android-async-http 1.4.8) as the
 * screens and PalmhostpitalHttpClient use it.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		super();
	}
}
