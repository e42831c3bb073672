/*
 * Redraws the zone screen through refreshViews on any message, ignores the message's contents, and
 * reports it as handled.
 */
package com.melmenia.cqym.activity;

import android.os.Handler;
import android.os.Message;

class ZoneRefreshHandler implements Handler.Callback {
		
		final ZoneActivity activity;
		
		ZoneRefreshHandler(ZoneActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean handleMessage(Message msg) {
			activity.refreshViews();
			return true;
		}
		
	}
