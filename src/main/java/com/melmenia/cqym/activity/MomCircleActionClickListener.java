/*
 * Handles taps in the circle detail popup menu. Every tap first closes the popup. Item 0 toggles
 * collection and item 1 shares the download text through AppUtil.shareText.
 */
package com.melmenia.cqym.activity;

import android.view.View;
import android.widget.AdapterView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.util.AppUtil;

class MomCircleActionClickListener implements AdapterView.OnItemClickListener {
	final MomCircleDetailActivity activity;

	MomCircleActionClickListener(MomCircleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.dismissPopup();
		if (position == 0) {
			// A logged-out user gets the login_collect toast, and collected stays unchanged.
			if (!activity.isLoggedIn()) {
				AppUtil.showToast(activity.context, activity.getString(R.string.login_collect));
				return;
			}
			// collected is flipped first, so collectCircle runs with the new value.
			activity.collected = !activity.collected;
			activity.collectCircle();
		} else if (position == 1) {
			AppUtil.shareText(activity.context, String.format(activity.getString(R.string.share_circle), "http://www.download.example/app.html"));
		}
	}
}
