/*
 * Dialog button listener that reports a negative answer by passing false to the stored callback.
 * When no callback was given, the tap does nothing.
 */
package com.melmenia.cqym.activity;

import android.content.DialogInterface;

import com.melmenia.cqym.model.ICallback;

class AlertDialogNegativeListener implements DialogInterface.OnClickListener {
	final AlertDialogRunnable runnable;
	private final ICallback callback;

	AlertDialogNegativeListener(AlertDialogRunnable runnable,
			ICallback callback) {
		this.runnable = runnable;
		this.callback = callback;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (callback != null)
			callback.callBack(false);
	}
}
