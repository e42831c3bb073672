package com.melmenia.cqym.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Sets the text and hides the progress bar for state 2 only. It is meant to be posted to where
 * views may be touched.
 */
class ShowTextRunnable implements Runnable {
	final ChartView chartView;
	private final TextView textView;
	private final String text;
	private final int state;
	private final ProgressBar progressBar;

	ShowTextRunnable(ChartView chartview, TextView timeText, String text,
			int state, ProgressBar progress) {
		chartView = chartview;
		textView = timeText;
		this.text = text;
		this.state = state;
		progressBar = progress;
	}

	@Override
	public void run() {
		textView.setText(text);
		if (state == 2) {
			progressBar.setVisibility(View.GONE);
		}
	}

}
