package com.melmenia.cqym.view;

import android.os.Handler;
import android.os.Message;

class LogHandler implements Handler.Callback {
	final LogFragment fragment;

	LogHandler(LogFragment logfragment) {
		fragment = logfragment;
	}

	/**
	 * Any message reloads the list and ends the pull-up indicator; the message content is ignored.
	 * The shown layout stays as it is.
	 */
	public boolean handleMessage(Message msg) { // 刷新成功
		fragment.refreshList.onRefreshComplete();
		fragment.logAdapter.notifyDataSetChanged();
		return true;
	}

}
