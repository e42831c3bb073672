/*
 * Ignores its data and saves the zone info for the birthday field through saveZoneInfo.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.ICallback;

class ZoneBirthdayCallback implements ICallback {
		
		final ZoneActivity activity;
		
		ZoneBirthdayCallback(ZoneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callBack(Object data) {
			activity.saveZoneInfo(R.id.birthday);
		}

	}
