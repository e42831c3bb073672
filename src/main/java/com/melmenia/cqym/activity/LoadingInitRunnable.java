/*
 * Task that calls the loading activity's checkGuide on whichever thread runs it.
 */
package com.melmenia.cqym.activity;

class LoadingInitRunnable implements Runnable {
	
	final LoadingActivity activity;
	
	LoadingInitRunnable(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.checkGuide();
	}
}
