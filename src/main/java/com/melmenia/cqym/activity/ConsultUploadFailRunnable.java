/*
 * Switches a bubble from its spinner to its failure marker; ConsultUploadListener posts it to the
 * UI thread when an upload returns no URL.
 */
package com.melmenia.cqym.activity;

import android.view.View;

import com.melmenia.cqym.R;

class ConsultUploadFailRunnable implements Runnable {
		
		final ConsultUploadListener owner;
		private final View view;

		ConsultUploadFailRunnable(ConsultUploadListener owner, View view) {
			this.owner = owner;
			this.view = view;
		}

		@Override
		public void run() {
			view.findViewById(R.id.progress_failed).setVisibility(View.VISIBLE);
			view.findViewById(R.id.progress).setVisibility(View.GONE);
		}
		
	}
