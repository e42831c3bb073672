package com.melmenia.cqym.api;

import android.content.Context;
import android.os.AsyncTask;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request; the first execute argument is the URL. With params it is a form-encoded POST,
 * otherwise a GET. The reply body, or null on any failure, goes to the callback on the UI thread.
 * The callback may be null, and a cancelled task calls nothing.
 */
public class HttpRequestTask extends AsyncTask<String, Void, String> {

	static final int CONNECT_TIMEOUT = 15000;
	static final int READ_TIMEOUT = 30000;

	private final ICallback callback;
	private HashMap<String, String> params;
	private String cookie;
	private volatile String sessionCookie;

	/**
	 * context may be an Activity, a Service or the application context; it is not used.
	 */
	public HttpRequestTask(Context context, ICallback callback) {
		this.callback = callback;
	}

	/**
	 * 设置 POST 表单参数
	 */
	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	/**
	 * Sent as the Cookie header, e.g. the value getSessionId returned for an earlier step.
	 */
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	/**
	 * The session cookie ("NAME=value") from the reply's Set-Cookie, or null.
	 */
	public String getSessionId() {
		return sessionCookie;
	}

	/**
	 * Same as getSessionId.
	 */
	public String getVerifyToken() {
		return getSessionId();
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (params != null) {
				byte[] body = encodeForm(params).getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			readSessionCookie(conn);
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readBody(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (callback != null) {
			callback.callBack(result);
		}
	}

	private void readSessionCookie(HttpURLConnection conn) {
		for (int i = 0; ; i++) {
			String value = conn.getHeaderField(i);
			if (value == null) {
				break;
			}
			String key = conn.getHeaderFieldKey(i);
			if (key != null && key.equalsIgnoreCase("Set-Cookie")) {
				int end = value.indexOf(';');
				sessionCookie = (end < 0 ? value : value.substring(0, end)).trim();
				return;
			}
		}
	}

	private static String encodeForm(HashMap<String, String> params) throws IOException {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append('&');
			}
			builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return builder.toString();
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	static String readBody(InputStream in) throws IOException {
		return new String(AppUtil.readStream(in), "UTF-8");
	}
}
