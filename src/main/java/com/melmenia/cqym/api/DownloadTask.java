/*
 * Callers attach optional views through the chained setters before execute; every view is
 * null-checked, so any of them may be left unset. onPreExecute resets the progress on the UI
 * thread. doInBackground streams the reply to the file in 8 KB chunks and publishes whole-percent
 * steps. onPostExecute closes the dialog and then passes the result to the callback.
 */
package com.melmenia.cqym.api;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.model.ICallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the newest APK (ApiUrls.getApkUrl) to StoragePaths.getApkPath. It shows the dialog on
 * start, keeps the bar (0-100) and the text ("NN%") up to date, dismisses the dialog at the end,
 * and calls back with a non-null Boolean: TRUE when the file was saved.
 */
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

	private final Context context;
	private final ICallback callback;
	private ProgressBar progressBar;
	private TextView textView;
	private Dialog dialog;

	public DownloadTask(Context context, ICallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public DownloadTask setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
		return this;
	}

	public DownloadTask setTextView(TextView textView) {
		this.textView = textView;
		return this;
	}

	public DownloadTask setDialog(Dialog dialog) {
		this.dialog = dialog;
		return this;
	}

	@Override
	protected void onPreExecute() {
		if (progressBar != null) {
			progressBar.setMax(100);
		}
		// This is called directly on the UI thread, so the bar and text show 0% before any byte
		// arrives.
		onProgressUpdate(0);
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(String... args) {
		File file = new File(StoragePaths.getApkPath(context));
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ApiUrls.getInstance().getApkUrl()).openConnection();
			conn.setConnectTimeout(HttpRequestTask.CONNECT_TIMEOUT);
			conn.setReadTimeout(HttpRequestTask.READ_TIMEOUT);
			// A non-200 reply returns FALSE before the file is opened, so nothing is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return Boolean.FALSE;
			}
			// getContentLength gives -1 when the server sends no length.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int percent = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// Without a length from the server the bar stays at 0 until the end.
					if (total > 0 && (int) (done * 100 / total) != percent) {
						// Progress is published only when the whole percent changes. For example,
						// with total 1,000,000, done 8,192 gives 0 (no update) and done 16,384
						// gives 1 (one update). Computing done*100 as a long keeps large files
						// from overflowing.
						percent = (int) (done * 100 / total);
						publishProgress(percent);
					}
				}
			} finally {
				// Both streams close even when read or write throws; the outer catch then deletes
				// the partial file.
				out.close();
				in.close();
			}
			// Forces 100% at the end, which covers the unknown-length case.
			publishProgress(100);
			return Boolean.TRUE;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return Boolean.FALSE;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early FALSE return.
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int percent = values[0];
		if (progressBar != null) {
			progressBar.setProgress(percent);
		}
		if (textView != null) {
			textView.setText(percent + "%");
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The isShowing check skips a dialog that was already closed elsewhere.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (callback != null) {
			callback.callBack(result);
		}
	}
}
