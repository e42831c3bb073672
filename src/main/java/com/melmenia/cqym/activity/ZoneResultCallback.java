/*
 * Passes a non-null result, used as an image path, to uploadIcon; null results are ignored.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;

class ZoneResultCallback implements ICallback {
		
		final ZoneActivity activity;
		
		ZoneResultCallback(ZoneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callBack(Object data) {
			if (data!=null) {
				activity.uploadIcon((String)data);
			}
		}

	}
