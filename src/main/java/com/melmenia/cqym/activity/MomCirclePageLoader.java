/*
 * start and limit are fixed when the loader is built. The page fetched is the one chosen then, not
 * one computed when it runs.
 */
package com.melmenia.cqym.activity;

/**
 * Defers activity.fetchMsgs(start, limit) to whatever runs this Runnable.
 */
class MomCirclePageLoader implements Runnable {
	final MomCircleDetailActivity activity;
	private final int start;
	private final int limit;

	MomCirclePageLoader(MomCircleDetailActivity activity, int start, int limit) {
		this.activity = activity;
		this.start = start;
		this.limit = limit;
	}

	@Override
	public void run() {
		activity.fetchMsgs(start, limit);
	}
}
