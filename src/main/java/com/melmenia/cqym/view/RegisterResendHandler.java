/*
 * Runs the same countdown for the resend button: what n > 0 queues n-1 after a second and shows
 * it, and 0 calls resetAgainCountdown. SendCodeCallback starts it.
 */
package com.melmenia.cqym.view;

import android.os.Handler;
import android.os.Message;

class RegisterResendHandler implements Handler.Callback{
	
	final RegisterFragment fragment;
	
	RegisterResendHandler(RegisterFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		int count = msg.what;
		if(count > 0){
			// 每秒递减倒计时
			fragment.againCountdownHandler.sendEmptyMessageDelayed(--count, 1000);
			fragment.getCodeAgainButton.setText(count + "秒");
		}else{
			fragment.resetAgainCountdown();
		}
		return true;
	}

}
