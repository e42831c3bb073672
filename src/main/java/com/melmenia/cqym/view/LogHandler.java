package com.melmenia.cqym.view;

import android.os.Handler;
import android.os.Message;

class LogHandler implements Handler.Callback {
	final LogFragment fragment;

	LogHandler(LogFragment logfragment) {
		fragment = logfragment;
	}

	/**
	 * Any message reloads the list; the message content is ignored.
	 */
	public boolean handleMessage(Message msg) { // 刷新成功
		fragment.showLogList();
		return true;
	}

}
