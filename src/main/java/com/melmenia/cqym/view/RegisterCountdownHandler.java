/*
 * Drives the get-code countdown. A message whose what is n > 0 queues n-1 one second later and
 * shows n-1, so a start of 3 shows 2, 1 and 0, and the message with 0 calls resetCountdown.
 */
package com.melmenia.cqym.view;

import android.os.Handler;
import android.os.Message;

class RegisterCountdownHandler implements Handler.Callback{

	final RegisterFragment fragment;
	
	RegisterCountdownHandler(RegisterFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		int count = msg.what;
		if(count > 0){
			// 每秒递减倒计时
			fragment.countdownHandler.sendEmptyMessageDelayed(--count, 1000);
			fragment.getCodeButton.setText(count + "秒");
		}else{
			fragment.resetCountdown();
		}
		return true;
	}

}
