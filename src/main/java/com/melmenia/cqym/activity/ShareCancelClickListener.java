/*
 * Makes a click on the cancel view behave like a click on the given view by calling that view's
 * performClick.
 */
package com.melmenia.cqym.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ShareCancelClickListener implements OnClickListener {
	final ShareActivity activity;
	private final View view;

	ShareCancelClickListener(ShareActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.performClick();
	}
}
