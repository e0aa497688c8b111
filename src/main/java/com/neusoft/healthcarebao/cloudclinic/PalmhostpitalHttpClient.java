package com.neusoft.healthcarebao.cloudclinic;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.network.http.AsyncHttpClient;
import com.neusoft.healthcarebao.network.http.RequestParams;

import org.apache.http.entity.StringEntity;

/**
 * The asynchronous HTTP calls of the screens: a relative path goes to the hospital server
 * (http://host:9002/api/), cloud clinic posts go to the chat server (http://host:9001/), and the
 * "NoBaseURl"/"NoUrl" forms take a whole URL. The handler gets the answer on the caller's thread.
 */
public class PalmhostpitalHttpClient {
	private static AsyncHttpClient client = new AsyncHttpClient();

	private static String getBaseUrl() {
		return "http://" + MyApp.getHost() + ":9002/api/";
	}

	private static String getCloudBaseUrl() {
		return "http://" + MyApp.getHost() + ":9001/";
	}

	public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.get(getBaseUrl() + url, params, handler);
	}

	public static void getAmos(Context context, String url, RequestParams params,
			ResponseHandlerInterface handler) {
		client.get(context, getBaseUrl() + url, params, handler);
	}

	/** The examination bookings, on the hospital server too. */
	public static void getyyjc(String url, RequestParams params, ResponseHandlerInterface handler) {
		get(url, params, handler);
	}

	public static void getNoBaseURl(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.get(url, params, handler);
	}

	public static void getNoUrl(String url, RequestParams params, ResponseHandlerInterface handler) {
		getNoBaseURl(url, params, handler);
	}

	/** Posts a chat message: the JSON text is the body; params hold the same values as a form. */
	public static void postCloud(Context context, String url, RequestParams params,
			ResponseHandlerInterface handler, String json) {
		client.post(context, getCloudBaseUrl() + url, new StringEntity(json, "UTF-8"),
				"application/json", handler);
	}

	public static void postNoBaseUrl(Context context, String url, RequestParams params,
			ResponseHandlerInterface handler) {
		client.post(context, url, params, handler);
	}
}
