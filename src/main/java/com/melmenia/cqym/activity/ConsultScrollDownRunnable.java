package com.melmenia.cqym.activity;

import android.view.View;

class ConsultScrollDownRunnable implements Runnable {
		
		final ConsultHandler handler;
		
		ConsultScrollDownRunnable(ConsultHandler handle) {
			this.handler = handle;
		}
		
		@Override
		public void run() {
			// Used for msgScroll with arg1 0; scrolls to the bottom.
			handler.activity.scrollView.fullScroll(View.FOCUS_DOWN);
		}
		
	}
