/*
 * Attaches each View carried in a message's obj to the fragment's weekContainer, in arrival order,
 * on the handler's thread.
 */
package com.melmenia.cqym.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WeekNotifyHandler implements Handler.Callback {
	final WeekNotifyFragment fragment;

	WeekNotifyHandler(WeekNotifyFragment weekNotifyfragment) {
		fragment = weekNotifyfragment;
	}

	public boolean handleMessage(Message msg) { // 添加控件
		fragment.weekContainer.addView((View) msg.obj);
		return true;
	}
}
