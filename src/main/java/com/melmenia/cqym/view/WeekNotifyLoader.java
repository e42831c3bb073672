package com.melmenia.cqym.view;

/**
 * Moves showWeekNotify off the calling thread; its rows come back through the fragment's handler.
 */
class WeekNotifyLoader implements Runnable {
	final WeekNotifyFragment fragment;

	WeekNotifyLoader(WeekNotifyFragment weekNotifyfragment) {
		fragment = weekNotifyfragment;
	}

	@Override
	public void run() {
		// The fragment may be destroyed meanwhile, leaving no handler or activity; the exception is
		// then only printed.
		try{fragment.showWeekNotify();}catch(Exception e){e.printStackTrace();}
	}

}
