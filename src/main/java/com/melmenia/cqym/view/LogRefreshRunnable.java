package com.melmenia.cqym.view;

/**
 * Holds a fixed timeRange so fetchLogs can be posted to the fragment's handler.
 */
class LogRefreshRunnable implements Runnable {
	final LogFragment fragment;
	private final int timeRange;

	LogRefreshRunnable(LogFragment logfragment, int timeRange) {
		this.fragment = logfragment;
		this.timeRange = timeRange;
	}

	@Override
	public void run() {
		fragment.fetchLogs(timeRange);
	}

}
