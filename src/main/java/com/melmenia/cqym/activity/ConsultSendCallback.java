/*
 * Handles the reply to a sent consult message. On the calling thread it hides the message's
 * progress view, then hands the raw reply, the message text and its row view to a
 * SendResultRunnable on the shared pool, which parses the reply and records success or failure.
 */
package com.melmenia.cqym.activity;

import android.view.View;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class ConsultSendCallback implements ICallback {
	
	final ConsultActivity activity;
	private final View progress;
	private final String message;
	/**
	 * Row view of the sent message, which the result runnable either stops tracking or marks as
	 * failed.
	 */
	private final View itemView;

	ConsultSendCallback(ConsultActivity activity, View progress,
			String message, View itemView) {
		
		this.activity = activity;
		this.progress = progress;
		this.message = message;
		this.itemView = itemView;
	}

	@Override
	public void callBack(Object data) {
		// Hides the spinner, then hands the reply to the shared pool for parsing.
		this.progress.setVisibility(View.GONE);
		ThreadPools.execute(new SendResultRunnable(this, data, message, itemView));
	}
}
