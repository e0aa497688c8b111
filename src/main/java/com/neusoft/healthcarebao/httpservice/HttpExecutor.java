/*
 * Sends JSON requests to the app's server and returns the response body as a string. Each address
 * is the server URL from the application object, then a path segment (the controller name set
 * beforehand, or a class name passed in), the action and a UTF-8 query string. POST sends a DTO as
 * a JSON body, while GET sends only the query. Every request uses a new client with 20 s connect
 * and 60 s read timeouts and gunzips the body when the server reports gzip. The body then passes
 * through processResult, which replaces a body lacking the expected keys with a fixed error JSON
 * whose msgCode is -6; transport failures become a NetworkException with a negative code.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;
import android.util.Log;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.dto.IJsonObject;
import com.neusoft.healthcarebao.service.NetworkException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpExecutor {
	private MyApp app;
	private String url;
	private String controllerName;
	/**
	 * Semicolon-separated keys that processResult looks for; each one is checked as a plain
	 * substring of the body.
	 */
	private String resultRequireItems = "msgCode;data;msg";
	private final int connectionTimeout = 20 * 1000;// 连接超时时间
	private final int soTimeout = 60 * 1000;// 等待响应超时时间
	/**
	 * getUrl reads the server address through this, so URLs can only be built when the
	 * one-argument constructor set it; processResult uses other text when it is null.
	 */
	private Context context;

	public HttpExecutor() {

	}

	public HttpExecutor(Context context) {
		this.context = context;
	}

	public String postObject(String actionName, IJsonObject dto)
			throws NetworkException {
		return postObject(actionName, dto, null);
	}

	public String postObject(String actionName, IJsonObject dto,
			List<NameValuePair> params) throws NetworkException {
		// A new client per call, shut down in finally, so no connection is reused across requests.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		url = getUrl(actionName, params);
		HttpPost httpPost = new HttpPost(url);
		try {

			// A null dto sends a POST with no body but still with the JSON headers.
			if (dto != null) {
				String json = dto.toJsonString();

				StringEntity entity = new StringEntity(json, "utf-8");
				httpPost.setEntity(entity);
			}
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			httpPost.setHeader("Accept-Encoding", "gzip");
			HttpParams httpParams = httpClient.getParams();
			// 设置网络请求超时时间
			HttpConnectionParams.setConnectionTimeout(httpParams,
					connectionTimeout);// 设置连接超时时间
			HttpConnectionParams.setSoTimeout(httpParams, soTimeout);// 设置等待响应超时时间
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				InputStream is = resEntity.getContent();
				// Only a gzip value, in any letter case, triggers decompression; any other
				// encoding is read as it arrives.
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					is = new GZIPInputStream(is);
				}

				String result = convertStreamToString(is);
				is.close();

				// Every path through processResult yields a string, so callers get either the
				// server JSON or the msgCode -6 JSON, never null.
				return processResult(result);

			} else {
				return processResult(null);

			}
		} catch (ClientProtocolException e) {
			// Codes: -2 for protocol errors, -3 for I/O failures including timeouts, -1 for
			// anything else; the GET path uses -4 for I/O instead.
			throw new NetworkException(e, -2);
		} catch (IOException e) {
			throw new NetworkException(e, -3);
		} catch (Exception e) {
			throw new NetworkException(e, -1);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Same flow as the other POST, except the path segment is className instead of the stored
	 * controllerName.
	 */
	public String postObject(String className, String actionName,
			IJsonObject dto, List<NameValuePair> params)
			throws NetworkException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		url = getUrl(className, actionName, params);
		HttpPost httpPost = new HttpPost(url);
		try {

			if (dto != null) {
				String json = dto.toJsonString();

				StringEntity entity = new StringEntity(json, "utf-8");
				httpPost.setEntity(entity);
			}
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			httpPost.setHeader("Accept-Encoding", "gzip");
			HttpParams httpParams = httpClient.getParams();
			// 设置网络请求超时时间
			HttpConnectionParams.setConnectionTimeout(httpParams,
					connectionTimeout);// 设置连接超时时间
			HttpConnectionParams.setSoTimeout(httpParams, soTimeout);// 设置等待响应超时时间
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				InputStream is = resEntity.getContent();
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					is = new GZIPInputStream(is);
				}

				String result = convertStreamToString(is);
				is.close();

				return processResult(result);

			} else {
				return processResult(null);

			}
		} catch (ClientProtocolException e) {
			throw new NetworkException(e, -2);
		} catch (IOException e) {
			throw new NetworkException(e, -3);
		} catch (Exception e) {
			throw new NetworkException(e, -1);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Reads with the platform default charset and adds "\n" after every line, including the last,
	 * so a one-line body "x" becomes "x\n". An IOException while reading reaches the caller, and
	 * it closes the stream itself.
	 */
	private String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Reads with the platform default charset; for example a two-line body "a" then
				// "b" becomes "a\nb\n".
				sb.append(line + "\n");
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	/**
	 * Turns each map value into a string with toString and keeps null values as null; the query
	 * order follows the map's iteration order.
	 */
	public String executeMethod(String actionName, Map<String, Object> params)
			throws NetworkException {
		List<NameValuePair> newparams = new ArrayList<NameValuePair>();
		Set<String> key = params.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String k = it.next();
			String v = null;
			if (params.get(k) == null) {
				v = null;
			} else {
				v = params.get(k).toString();
			}
			newparams.add(new BasicNameValuePair(k, v));
		}
		return get(actionName, newparams);
	}

	public String executeMethod(String className, String actionName,
			Map<String, Object> params) throws NetworkException {
		List<NameValuePair> newparams = new ArrayList<NameValuePair>();
		Set<String> key = params.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String k = it.next();
			String v = null;
			if (params.get(k) == null) {
				v = null;
			} else {
				v = params.get(k).toString();
			}
			newparams.add(new BasicNameValuePair(k, v));
		}
		return get(className, actionName, newparams);
	}

	public String executeMethod(String actionName, List<NameValuePair> params)
			throws NetworkException {
		return get(actionName, params);
	}

	public String get(String actionName, List<NameValuePair> params)
			throws NetworkException {
		return get(getUrl(actionName, params));
	}

	public String get(String className, String actionName,
			List<NameValuePair> params) throws NetworkException {
		return get(getUrl(className, actionName, params));
	}

	/**
	 * Shared GET path for both public get overloads; url here is the parameter, not the field the
	 * POST methods assign.
	 */
	private String get(String url) throws NetworkException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Accept-Encoding", "gzip");
			HttpParams httpParams = httpClient.getParams();
			// 设置网络请求超时时间
			HttpConnectionParams.setConnectionTimeout(httpParams,
					connectionTimeout);// 设置连接超时时间
			HttpConnectionParams.setSoTimeout(httpParams, soTimeout);// 设置等待响应超时时间

			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				InputStream is = resEntity.getContent();
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					is = new GZIPInputStream(is);
				}

				String result = convertStreamToString(is);

				is.close();

				return processResult(result);
			} else {
				return processResult(null);
			}
		} catch (UnsupportedEncodingException e) {
			throw new NetworkException(e, -1);
		} catch (ClientProtocolException e) {
			throw new NetworkException(e, -2);
		} catch (IOException e) {
			throw new NetworkException(e, -4);
		} catch (Exception e) {
			throw new NetworkException(e, -1);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Must be called before the controller-name overloads are used; otherwise string concatenation
	 * puts the text "null" in the path.
	 */
	public void setControllerName(String name) {
		controllerName = name;
	}

	/**
	 * 获取全连接
	 */
	private String getUrl(String actionName, List<NameValuePair> params) {
		app = (MyApp) context.getApplicationContext();
		String url = app.getServerUrl();
		// With server URL S, controller DXWaiting, action QueryWaitQueueInfo and params cardId=12
		// this gives S/DXWaiting/QueryWaitQueueInfo?cardId=12.
		url += "/" + controllerName + "/" + actionName;
		// A non-null but empty list still appends a bare "?", because the encoded string is empty.
		if (params != null) {
			String paramString = URLEncodedUtils.format(params, "utf-8");
			url += "?" + paramString;
		}
		return url;
	}

	private String getUrl(String className, String actionName,
			List<NameValuePair> params) {
		app = (MyApp) context.getApplicationContext();
		String url = app.getServerUrl();
		url += "/" + className + "/" + actionName;
		if (params != null) {
			String paramString = URLEncodedUtils.format(params, "utf-8");
			url += "?" + paramString;
		}
		return url;
	}

	/**
	 * 检查返回json格式数据 json包含;分割的Key
	 */
	private String processResult(String result) throws NetworkException {
		String msg = result;
		if (result != null) {
			// The keys are matched as substrings, not parsed as JSON fields, so "msg" is satisfied
			// by "msgCode"; a body {"msgCode":0,"data":[]} passes all three checks.
			String[] require = resultRequireItems.split(";");
			for (String r : require) {
				if (!result.contains(r)) {
					// Without a context the message stays the raw body, which is inserted
					// unescaped into the error JSON.
					if (context != null) {
						msg = context.getResources().getString(
								R.string.hint_server_no_access);
					}
					return "{\"msg\":\"" + msg + "\",\"msgCode\":\"-6\",\"data\":\"\"}";
				}
			}
			return result;
		} else {
			// A response with no entity gets the same error JSON; with no context msg is null and
			// appears as the text null.
			if (context != null) {
				msg = context.getResources().getString(
						R.string.hint_server_no_access);
			}
			return "{\"msg\":\"" + msg + "\",\"msgCode\":\"-6\",\"data\":\"\"}";
		}
	}
}
