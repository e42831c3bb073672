package com.melmenia.cqym.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmenia.cqym.model.ICallback;

/**
 * Runs after an audio download. Failure shows the error view and a fixed message; success reads
 * the duration of audioPath.
 */
class AudioDownloadCallback implements ICallback {
	final ChartView chartView;
	private final int state;
	private final ProgressBar progressBar;
	private final TextView titleView;
	private final String audioPath;
	private final View errorView;

	AudioDownloadCallback(ChartView chartview, int state,
			ProgressBar progress, TextView title, String audioPath,
			View errorView) {
		chartView = chartview;
		this.state = state;
		progressBar = progress;
		titleView = title;
		this.audioPath = audioPath;
		this.errorView = errorView;
	}

	@Override
	public void callBack(Object result) {
		// Only state 2 has its progress bar hidden here.
		if (state == 2) {
			progressBar.setVisibility(View.GONE);
		}
		// A null result counts as a failure, the same as false.
		if (result == null || !(Boolean) result) {
			// 下载失败
			errorView.setVisibility(View.VISIBLE);
			titleView.setText("\u4e0b\u8f7d\u97f3\u9891\u5931\u8d25!");
		} else {
			chartView.loadAudioDuration(progressBar, titleView,
					audioPath, state);
		}
	}
}
