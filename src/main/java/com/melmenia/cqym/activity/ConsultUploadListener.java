/*
 * Handles a file upload result for a chat bubble. A blank URL counts as a failure; otherwise the
 * URL is sent as a message of the given type.
 */
package com.melmenia.cqym.activity;

import android.view.View;

import com.melmenia.cqym.R;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.view.SendResultListener;

class ConsultUploadListener implements SendResultListener {
		
		final ConsultActivity activity;
		
		ConsultUploadListener(ConsultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(String message, int sendType, String url, View view) {
			if (AppUtil.isBlank(url)) {
				AppUtil.showToast(activity.context, activity.getString(R.string.upload_fail));
				// State 0 marks the bubble as failed in viewStates, as the other failure paths do.
				activity.viewStates.put(view, 0);
				activity.runOnUiThread(new ConsultUploadFailRunnable(this, view));
			} else {
				activity.sendMessageWithType(message, sendType, url, view);
			}
		}

	}
