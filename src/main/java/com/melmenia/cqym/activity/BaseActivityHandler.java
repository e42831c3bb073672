/*
 * Handler callback that dismisses the activity's loading indicator on any message, ignores its
 * what value, and reports every message as handled.
 */
package com.melmenia.cqym.activity;

import android.os.Handler;
import android.os.Message;

class BaseActivityHandler implements Handler.Callback {

		final BaseActivity activity;
		
		BaseActivityHandler(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean handleMessage(Message msg) {
			activity.dismissLoading();
			return true;
		}

	}
