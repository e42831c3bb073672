/*
 * Opens LoginActivity and finishes the current activity, so going back does not return to it.
 */
package com.melmenia.cqym.activity;

import android.content.Intent;

class LoginRedirectRunnable implements Runnable {
		
		final BaseActivity activity;

		LoginRedirectRunnable(BaseActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void run() {
			activity.startActivity(new Intent(activity.context, LoginActivity.class));
			activity.finish();
		}
		
	}
