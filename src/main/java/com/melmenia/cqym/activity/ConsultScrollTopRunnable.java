package com.melmenia.cqym.activity;

import android.view.View;

class ConsultScrollTopRunnable implements Runnable {
		
		final ConsultHandler handler;
		
		ConsultScrollTopRunnable(ConsultHandler handle) {
			this.handler = handle;
		}
		
		@Override
		public void run() {
			// Used when msgScroll has a non-zero arg1; scrolls to the top.
			handler.activity.scrollView.fullScroll(View.FOCUS_UP);
		}

	}
