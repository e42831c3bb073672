package com.melmenia.cqym.activity;

/**
 * Defers activity.fetchMsgs(start, end) to whatever runs this Runnable.
 */
class MomCirclePageLoader implements Runnable {
	final MomCircleDetailActivity activity;
	private final int start;
	private final int end;

	MomCirclePageLoader(MomCircleDetailActivity activity, int start, int end) {
		this.activity = activity;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {
		activity.fetchMsgs(start, end);
	}
}
