/*
 * Ignores its data and saves the zone info for the id of the view captured at construction.
 */
package com.melmenia.cqym.activity;

import android.view.View;

import com.melmenia.cqym.model.ICallback;

class ZoneViewClickCallback implements ICallback {
		
		final ZoneActivity activity;
		private final View view;
		
		ZoneViewClickCallback(ZoneActivity activity, View view) {
			this.activity = activity;
			this.view = view;
		}

		@Override
		public void callBack(Object data) {
			activity.saveZoneInfo(view.getId());
		}

	}
