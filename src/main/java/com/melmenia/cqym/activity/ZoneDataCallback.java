/*
 * Passes non-null profile replies to MotherParseRunnable through ThreadPools; loading is dismissed
 * whether or not data arrived.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class ZoneDataCallback implements ICallback {
		
		final ZoneActivity activity;
		
		ZoneDataCallback(ZoneActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void callBack(Object data) {
			if (data!=null) {
				ThreadPools.execute(new MotherParseRunnable(this, data));
			}
			activity.dismissLoading();
		}

	}
