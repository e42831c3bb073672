package com.melmenia.cqym.view;

/**
 * Holds a fixed start offset so fetchLogs can be posted to the fragment's handler.
 */
class LogRefreshRunnable implements Runnable {
	final LogFragment fragment;
	private final int start;

	LogRefreshRunnable(LogFragment logfragment, int start) {
		this.fragment = logfragment;
		this.start = start;
	}

	@Override
	public void run() {
		fragment.fetchLogs(start);
	}

}
