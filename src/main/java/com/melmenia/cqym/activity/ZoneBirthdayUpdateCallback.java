package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class ZoneBirthdayUpdateCallback implements ICallback {
		
		final ZoneActivity activity;
		private final int type;

		ZoneBirthdayUpdateCallback(ZoneActivity activity, int type) {
			this.activity = activity;
			this.type = type;
		}
		
		@Override
		public void callBack(Object data) {
			// Parsing and saving go to a pool thread; loading is dismissed without waiting for
			// them.
			ThreadPools.execute(new ZoneBirthdaySaveRunnable(this, data, type));
			activity.dismissLoading();
		}

	}
