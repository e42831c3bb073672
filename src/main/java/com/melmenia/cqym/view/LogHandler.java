package com.melmenia.cqym.view;

import android.os.Handler;
import android.os.Message;

class LogHandler implements Handler.Callback {
	final LogFragment fragment;

	LogHandler(LogFragment logfragment) {
		fragment = logfragment;
	}

	/**
	 * Any message ends the pull-up indicator and shows the reloaded list; the message content is
	 * ignored.
	 */
	public boolean handleMessage(Message msg) { // 刷新成功
		fragment.refreshList.onRefreshComplete();
		fragment.showLogList();
		return true;
	}

}
