/*
 * Ignores its data and saves the zone info keyed by the id of the view it was built with.
 */
package com.melmenia.cqym.activity;

import android.view.View;

import com.melmenia.cqym.model.ICallback;

class ZoneViewTapCallback implements ICallback {
		
		final ZoneActivity activity;
		private final View view;
		
		ZoneViewTapCallback(ZoneActivity activity, View view) {
			this.activity = activity;
			this.view = view;
		}

		@Override
		public void callBack(Object data) {
			activity.saveZoneInfo(view.getId());
		}

	}
