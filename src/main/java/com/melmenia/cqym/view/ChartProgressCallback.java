package com.melmenia.cqym.view;

import android.view.View;
import android.widget.ProgressBar;

import com.melmenia.cqym.model.ICallback;

/**
 * Hides the progress bar only for type 2, then shows or hides contentView from the result.
 */
class ChartProgressCallback implements ICallback {
	final ChartView chartView;
	private final int type;
	private final ProgressBar progressBar;
	private final View contentView;

	ChartProgressCallback(ChartView chartview, int type, ProgressBar progress,
			View contentView) {
		chartView = chartview;
		this.type = type;
		progressBar = progress;
		this.contentView = contentView;
	}

	@Override
	public void callBack(Object result) {
		if (type == 2) {
			progressBar.setVisibility(View.GONE);
		}
		// result must be a non-null Boolean: true hides contentView, false shows it.
		if ((Boolean) result) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
		}
	}
}
