package com.melmenia.cqym.view;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the arguments for loadAudioDuration so the call can be posted and run later. All values
 * are fixed at construction.
 */
class PlayAudioRunnable implements Runnable {
	final ChartView chartView;
	private final ProgressBar progressBar;
	private final TextView textView;
	private final String audioUrl;
	private final int type;

	PlayAudioRunnable(ChartView chartview, ProgressBar progress,
			TextView textView, String audioUrl, int type) {
		chartView = chartview;
		progressBar = progress;
		this.textView = textView;
		this.audioUrl = audioUrl;
		this.type = type;
	}

	@Override
	public void run() {
		chartView.loadAudioDuration(progressBar, textView, audioUrl,
				type);
	}

}
