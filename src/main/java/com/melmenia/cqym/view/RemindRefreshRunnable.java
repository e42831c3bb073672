/*
 * Running this only calls the fragment's loadPregnancyCalendar.
 */
package com.melmenia.cqym.view;

class RemindRefreshRunnable implements Runnable{

	final RemindFragment fragment;
	
	RemindRefreshRunnable(RemindFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.loadPregnancyCalendar();
	}

}
