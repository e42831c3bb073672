/*
 * Runs on the handler's thread and adds the View in obj to the undo column for what 0 or to the
 * received column for what 1; other codes add nothing but are still reported handled.
 */
package com.melmenia.cqym.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class BaseRemindHandler implements Handler.Callback{
	
	final BaseRemindFragment fragment;
	
	BaseRemindHandler(BaseRemindFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 未领取
			fragment.undoLayout.addView((View) msg.obj);
			break;
		case 1: // 已领取
			fragment.receiveLayout.addView((View) msg.obj);
			break;
		}

		return true;
	}

}
