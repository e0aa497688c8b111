package com.neusoft.healthcarebao.network.http;

/**
 * An answer handler that receives the body as a JSONObject or JSONArray: loopj's
 * JsonHttpResponseHandler. Its callbacks run on the thread that made the request (the UI thread).
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	public JsonHttpResponseHandler() {
		super();
	}
}
