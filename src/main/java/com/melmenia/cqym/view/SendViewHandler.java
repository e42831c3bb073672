/*
 * Any message, whatever its what, starts recording on the SendView.
 */
package com.melmenia.cqym.view;

import android.os.Handler;
import android.os.Message;

class SendViewHandler implements Handler.Callback {

	final SendView view;

	SendViewHandler(SendView view) {
		this.view = view;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 开始录音
		view.startRecording();
		return true;
	}

}
