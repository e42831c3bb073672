package com.melmenia.cqym.api;

import android.content.Context;
import android.os.AsyncTask;

import com.melmenia.cqym.model.ICallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads execute(url, localPath) into localPath, creating its folder. The callback gets
 * Boolean.TRUE when the file was saved, otherwise FALSE, on the UI thread. A failed download
 * leaves no file behind, since callers treat an existing file as already downloaded.
 */
public class FileDownloadTask extends AsyncTask<String, Void, Boolean> {

	private final ICallback callback;

	public FileDownloadTask(Context context, ICallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... args) {
		return Boolean.valueOf(download(args[0], new File(args[1])));
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (callback != null) {
			callback.callBack(result);
		}
	}

	private static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HttpRequestTask.CONNECT_TIMEOUT);
			conn.setReadTimeout(HttpRequestTask.READ_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
