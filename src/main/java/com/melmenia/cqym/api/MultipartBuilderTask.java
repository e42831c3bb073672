package com.melmenia.cqym.api;

import android.content.Context;
import android.os.AsyncTask;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads files as a multipart/form-data POST to ApiUrls.getUploadUrl, so execute takes no
 * arguments. The reply body, or null on any failure, goes to the callback on the UI thread.
 */
public class MultipartBuilderTask extends AsyncTask<String, Void, String> {

	private final ICallback callback;
	private HashMap<String, String> files;
	private HashMap<String, String> params;

	public MultipartBuilderTask(Context context, ICallback callback) {
		this.callback = callback;
	}

	/**
	 * 上传文件: form field name → local file path
	 */
	public void setFiles(HashMap<String, String> files) {
		this.files = files;
	}

	/**
	 * 普通表单字段
	 */
	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	@Override
	protected String doInBackground(String... args) {
		String boundary = "----cqym" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ApiUrls.getInstance().getUploadUrl()).openConnection();
			conn.setConnectTimeout(HttpRequestTask.CONNECT_TIMEOUT);
			conn.setReadTimeout(HttpRequestTask.READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The body is built in memory (photos and voice clips are small) and sent with its
			// length, since not every server accepts a chunked request body.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					writeText(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
							+ entry.getValue() + "\r\n");
				}
			}
			if (files != null) {
				for (Map.Entry<String, String> entry : files.entrySet()) {
					File file = new File(entry.getValue());
					writeText(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					out.write(AppUtil.readStream(new FileInputStream(file)));
					writeText(out, "\r\n");
				}
			}
			writeText(out, "--" + boundary + "--\r\n");
			conn.setFixedLengthStreamingMode(out.size());
			OutputStream connOut = conn.getOutputStream();
			out.writeTo(connOut);
			connOut.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return HttpRequestTask.readBody(conn.getInputStream());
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

	private static void writeText(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
