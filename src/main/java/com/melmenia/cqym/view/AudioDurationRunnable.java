/*
 * Wraps a call to ChartView.loadAudioDuration with its progress bar, text view, path and state
 * fixed at construction, so the lookup can be handed to a handler or thread as a plain Runnable.
 */
package com.melmenia.cqym.view;

import android.widget.ProgressBar;
import android.widget.TextView;

class AudioDurationRunnable implements Runnable {
	final ChartView chartView;
	private final ProgressBar progressBar;
	private final TextView textView;
	private final String audioPath;
	private final int state;

	AudioDurationRunnable(ChartView chartview, ProgressBar progress,
			TextView textView, String audioPath, int state) {
		chartView = chartview;
		progressBar = progress;
		this.textView = textView;
		this.audioPath = audioPath;
		this.state = state;
	}

	@Override
	public void run() {
		chartView.loadAudioDuration(progressBar, textView, audioPath,
				state);
	}

}
