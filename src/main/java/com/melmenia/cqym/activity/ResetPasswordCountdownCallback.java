/*
 * Drives the verify-code button countdown: msg.what holds the seconds left, and each message
 * schedules the next one a second later.
 */
package com.melmenia.cqym.activity;

import android.os.Handler;
import android.os.Message;

import com.melmenia.cqym.R;

class ResetPasswordCountdownCallback implements Handler.Callback {

	final ResetPasswordActivity activity;
	
	ResetPasswordCountdownCallback(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what > 0) {
			// With what 3, the button reads 2秒 and 2 is queued; 1 then queues 0, and that message
			// stops the countdown and restores the button.
			activity.handler.sendEmptyMessageDelayed(--msg.what, 1000);
			activity.getCodeButton.setText(msg.what + "秒");
		} else {
			activity.cancelCountdown();
			if (activity.getCodeButton != null) {
				activity.getCodeButton.setEnabled(true);
				activity.getCodeButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.common_button_bg_selector));
			    activity.getCodeButton.setText(activity.getString(R.string.get_verify_code));
			}
		}
		return true;
	}

}
