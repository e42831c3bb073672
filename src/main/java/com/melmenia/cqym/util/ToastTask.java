/*
 * Shows a short toast with its text when run; AppUtil.showToast posts it to the UI thread.
 */
package com.melmenia.cqym.util;

import android.content.Context;
import android.widget.Toast;

class ToastTask implements Runnable {

	private final Context context;
	private final CharSequence message;

	ToastTask(Context context, CharSequence message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
