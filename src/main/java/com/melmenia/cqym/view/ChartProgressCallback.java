/*
 * Handles a boolean result by hiding contentView when it is true and showing it when it is false;
 * for state 2 only, the progress bar is hidden first.
 */
package com.melmenia.cqym.view;

import android.view.View;
import android.widget.ProgressBar;

import com.melmenia.cqym.model.ICallback;

/**
 * Hides the progress bar only for state 2, then shows or hides contentView from the result.
 */
class ChartProgressCallback implements ICallback {
	final ChartView chartView;
	private final int state;
	private final ProgressBar progressBar;
	private final View contentView;

	ChartProgressCallback(ChartView chartview, int state, ProgressBar progress,
			View contentView) {
		chartView = chartview;
		this.state = state;
		progressBar = progress;
		this.contentView = contentView;
	}

	@Override
	public void callBack(Object result) {
		if (state == 2) {
			progressBar.setVisibility(View.GONE);
		}
		// The result is unboxed directly, so callers must pass a non-null Boolean or this line
		// throws.
		if ((Boolean) result) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
		}
	}
}
