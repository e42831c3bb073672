package com.melmenia.cqym.activity;

import android.view.View;

class ConsultScrollBottomRunnable implements Runnable {
		
		final ConsultHandler handler;
		
		ConsultScrollBottomRunnable(ConsultHandler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Posted from msgAppend so the scroll follows the just-added item.
			handler.activity.scrollView.fullScroll(View.FOCUS_DOWN);
		}
		
	}
