/*
 * Passes the reply and the field id to ZoneBirthdaySaveRunnable through ThreadPools, then
 * dismisses loading right away without waiting for that runnable.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class ZoneBirthdayUpdateCallback implements ICallback {
		
		final ZoneActivity activity;
		private final int viewId;

		ZoneBirthdayUpdateCallback(ZoneActivity activity, int viewId) {
			this.activity = activity;
			this.viewId = viewId;
		}
		
		@Override
		public void callBack(Object data) {
			ThreadPools.execute(new ZoneBirthdaySaveRunnable(this, data, viewId));
			activity.dismissLoading();
		}

	}
