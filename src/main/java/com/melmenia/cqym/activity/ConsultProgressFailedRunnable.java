/*
 * Shows the progress_failed marker on a chat bubble; ConsultUploadRunnable posts it to the UI
 * thread whenever a send reply is not a success.
 */
package com.melmenia.cqym.activity;

import android.view.View;

import com.melmenia.cqym.R;

class ConsultProgressFailedRunnable implements Runnable {
		
		final ConsultUploadRunnable owner;
		private final View view;

		ConsultProgressFailedRunnable(ConsultUploadRunnable owner, View view) {
			this.owner = owner;
			this.view = view;
		}

		@Override
		public void run() {
			view.findViewById(R.id.progress_failed).setVisibility(View.VISIBLE);
		}
		
	}
