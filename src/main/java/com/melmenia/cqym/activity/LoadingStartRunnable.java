/*
 * Task that calls the loading activity's loadWeekNotify on whichever thread runs it.
 */
package com.melmenia.cqym.activity;

class LoadingStartRunnable implements Runnable {
	
	final LoadingActivity activity;
	
	LoadingStartRunnable(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadWeekNotify();
	}
}
