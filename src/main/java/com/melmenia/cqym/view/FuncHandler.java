/*
 * Shows the fragment's pregnancy-progress text, taking the String from the message's obj, as
 * PregnancyInfoRunnable sends it.
 */
package com.melmenia.cqym.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FuncHandler implements Handler.Callback {
	final FuncFragment fragment;

	FuncHandler(FuncFragment funcfragment) {
		fragment = funcfragment;
	}

	public boolean handleMessage(Message msg) { // 显示孕期变化
		fragment.pragmentDate.setVisibility(View.VISIBLE);
		fragment.pragmentDate.setText((String) msg.obj);
		return true;
	}
}
