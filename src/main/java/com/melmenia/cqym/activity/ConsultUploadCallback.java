/*
 * Receives the send reply for one chat bubble and hides its spinner. It then passes the reply,
 * with the captured message, type and content, to ConsultUploadRunnable through ThreadPools for
 * parsing.
 */
package com.melmenia.cqym.activity;

import android.view.View;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class ConsultUploadCallback implements ICallback {
		
		final ConsultActivity activity;
		private final View view;
		private final String message, content;
		private final int type;
		
		ConsultUploadCallback(ConsultActivity activity, View view, 
				String message, int type, String content) {
			this.activity = activity;
			this.view = view;
			this.message = message;
			this.type = type;
			this.content = content;
		}

		@Override
		public void callBack(Object data) {
			// This touches the view directly, so the callback has to be delivered on the UI
			// thread.
			view.findViewById(R.id.progress).setVisibility(View.GONE);
			ThreadPools.execute(new ConsultUploadRunnable(this, data, 
					message, type, content, view));
		}

	}
