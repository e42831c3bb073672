package com.melmenia.cqym.activity;

import android.view.View;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

/**
 * Handles the server reply to a sent consult message.
 */
class ConsultSendCallback implements ICallback {
	
	final ConsultActivity activity;
	private final View sendButton;
	private final String key;
	private final View progressView;

	ConsultSendCallback(ConsultActivity activity, View sendButton,
			String key, View progressView) {
		
		this.activity = activity;
		this.sendButton = sendButton;
		this.key = key;
		this.progressView = progressView;
	}

	@Override
	public void callBack(Object data) {
		// Hides the send button, then hands the reply to the shared pool for parsing.
		this.sendButton.setVisibility(View.GONE);
		ThreadPools.execute(new SendResultRunnable(this, data, key, progressView));
	}
}
