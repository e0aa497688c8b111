package com.neusoft.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片: downloads a picture and decodes it, on the calling thread (so call it off the UI
 * thread where the network may be slow).
 */
public class WebImageBuilder {
	/** 连接与读取的超时，毫秒 */
	private static final int TIMEOUT = 5000;

	/**
	 * The picture at url, or null when the address is bad, the server does not answer 2xx or the
	 * bytes are no picture.
	 */
	public static Bitmap returnBitMap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.connect();
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			Log.w("WebImageBuilder", "no picture from " + url + ": " + e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.w("WebImageBuilder", "close: " + e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
