package com.neusoft.healthcarebao.network.http;

/**
 * An answer handler that turns the body into a JSON_TYPE object in parseResponse (off the UI
 * thread) and hands it to onSuccess / onFailure: loopj's BaseJsonHttpResponseHandler.
 */
public abstract class BaseJsonHttpResponseHandler<JSON_TYPE>
		extends com.loopj.android.http.BaseJsonHttpResponseHandler<JSON_TYPE> {

	public BaseJsonHttpResponseHandler() {
		super();
	}
}
