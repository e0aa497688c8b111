package com.neusoft.healthcarebao.network.http;

/**
 * The query or form parameters of a request: loopj's RequestParams, filled with put(key, value).
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams() {
		super();
	}
}
