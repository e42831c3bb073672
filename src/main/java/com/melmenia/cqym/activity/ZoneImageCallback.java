/*
 * Records the chosen image path in iconPath, which the avatar upload later renames, and loads it
 * into the avatar view; data must be a String path.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.BitmapUtil;

class ZoneImageCallback implements ICallback {
		
		final ZoneActivity activity;
		
		ZoneImageCallback(ZoneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callBack(Object data) {
			activity.iconPath = (String)data;
			BitmapUtil.loadImage(activity.context, activity.avatar, activity.iconPath, true);
		}

	}
