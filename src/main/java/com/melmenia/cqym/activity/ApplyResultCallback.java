/*
 * Casts the callback value to a Boolean and calls activity.cancelApply() only when it is true. A
 * false value does nothing.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;

class ApplyResultCallback implements ICallback {
	final ApplyActivity activity;

	ApplyResultCallback(ApplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack(Object obj) {
		boolean confirmed = (Boolean) obj;
		if (confirmed) {
			activity.cancelApply();
		}
	}
}
