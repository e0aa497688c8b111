/*
 * Stand-in (small replacement) of com.android.volley.ext (the Volley extension's HttpTools) for
 * this app; the library is not served by a registry. Written from the app's callers.
 */
package com.android.volley.ext.tools;

import android.content.Context;
import android.os.Handler;

import com.android.volley.ext.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * File transfers over HttpURLConnection on a background thread: download a URL into a file, or
 * upload form fields and files as multipart/form-data. The HttpCallback hears on the UI thread.
 */
public class HttpTools {
	private static final int TIMEOUT = 15000;
	/** onLoading is told at most this often, 毫秒 */
	private static final long LOADING_INTERVAL = 100;
	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2);

	private final Handler main;

	public HttpTools(Context context) {
		this.main = new Handler(context.getMainLooper());
	}

	/**
	 * Saves url into the file target (its folders are made). With isResume and a part of target
	 * already there, only the rest is asked for (Range); a server that sends the whole file
	 * anyway starts the file over. onResult gets target.
	 */
	public void download(final String url, final String target, final boolean isResume,
			final HttpCallback callback) {
		post(callback, new Step() {
			public void tell(HttpCallback c) {
				c.onStart();
			}
		});
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					long done = isResume && file.isFile() ? file.length() : 0;
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (done > 0) {
						conn.setRequestProperty("Range", "bytes=" + done + "-");
					}
					int code = conn.getResponseCode();
					if (code / 100 != 2) {
						throw new IOException("HTTP " + code + " for " + url);
					}
					boolean append = done > 0 && code == HttpURLConnection.HTTP_PARTIAL;
					if (!append) {
						done = 0;
					}
					long length = conn.getContentLengthLong();
					long count = length < 0 ? 0 : done + length;
					in = conn.getInputStream();
					out = new FileOutputStream(file, append);
					byte[] buffer = new byte[8192];
					long lastTold = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						long now = System.currentTimeMillis();
						if (now - lastTold >= LOADING_INTERVAL) {
							lastTold = now;
							tellLoading(callback, count, done);
						}
					}
					out.close();
					out = null;
					tellLoading(callback, count, done);
					finish(callback, target, null);
				} catch (IOException e) {
					finish(callback, null, e);
				} finally {
					close(in);
					close(out);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Posts params to url as multipart/form-data: a File value is sent as a file part, any other
	 * value as text, null values are left out. onResult gets the server's answer text.
	 */
	public void upload(final String url, final Map<String, Object> params,
			final HttpCallback callback) {
		post(callback, new Step() {
			public void tell(HttpCallback c) {
				c.onStart();
			}
		});
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String boundary = "----HttpTools" + System.currentTimeMillis();
					long count = 0;
					for (Object value : params.values()) {
						if (value instanceof File) {
							count += ((File) value).length();
						}
					}
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					conn.setChunkedStreamingMode(8192);
					OutputStream out = conn.getOutputStream();
					long done = 0;
					for (Map.Entry<String, Object> entry : params.entrySet()) {
						Object value = entry.getValue();
						if (value == null) {
							continue;
						}
						StringBuilder head = new StringBuilder();
						head.append("--").append(boundary).append("\r\n");
						if (value instanceof File) {
							File file = (File) value;
							head.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
									.append("\"; filename=\"").append(file.getName()).append("\"\r\n");
							head.append("Content-Type: application/octet-stream\r\n\r\n");
							out.write(head.toString().getBytes("UTF-8"));
							done = sendFile(file, out, callback, count, done);
						} else {
							head.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
									.append("\"\r\n\r\n");
							head.append(String.valueOf(value));
							out.write(head.toString().getBytes("UTF-8"));
						}
						out.write("\r\n".getBytes("UTF-8"));
					}
					out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					int code = conn.getResponseCode();
					if (code / 100 != 2) {
						throw new IOException("HTTP " + code + " for " + url);
					}
					finish(callback, readText(conn.getInputStream()), null);
				} catch (IOException e) {
					finish(callback, null, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private long sendFile(File file, OutputStream out, HttpCallback callback, long count,
			long done) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
			}
			tellLoading(callback, count, done);
			return done;
		} finally {
			close(in);
		}
	}

	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			close(in);
		}
	}

	private void tellLoading(HttpCallback callback, final long count, final long current) {
		post(callback, new Step() {
			public void tell(HttpCallback c) {
				c.onLoading(count, current);
			}
		});
	}

	/** onResult(result) or onError(error), then onFinish. */
	private void finish(HttpCallback callback, final String result, final Exception error) {
		post(callback, new Step() {
			public void tell(HttpCallback c) {
				if (error != null) {
					c.onError(error);
				} else {
					c.onResult(result);
				}
				c.onFinish();
			}
		});
	}

	private interface Step {
		void tell(HttpCallback c);
	}

	private void post(final HttpCallback callback, final Step step) {
		main.post(new Runnable() {
			@Override
			public void run() {
				step.tell(callback);
			}
		});
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// 关闭失败不影响结果
			}
		}
	}
}
