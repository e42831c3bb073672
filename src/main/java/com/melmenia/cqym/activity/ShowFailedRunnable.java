/*
 * Shows the failed marker inside a sent message's row view. It must run on the UI thread, which is
 * why SendResultRunnable posts it there.
 */
package com.melmenia.cqym.activity;

import android.view.View;

import com.melmenia.cqym.R;

class ShowFailedRunnable implements Runnable {
	
	final SendResultRunnable parent;
	private final View view;

	ShowFailedRunnable(SendResultRunnable	 parent, View view) {
	
		this.parent = parent;
		this.view = view;
	}

	@Override
	public void run() {
		
		view.findViewById(R.id.progress_failed).setVisibility(View.VISIBLE);
	}
}
