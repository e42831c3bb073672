/*
 * Casts a non-null result to a String and passes it to activity.sendComment. A null result is
 * dropped without sending anything.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;

class MomCircleCommentCallback implements ICallback {
	final MomCircleDetailActivity activity;

	MomCircleCommentCallback(MomCircleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack(Object result) {
		if (result != null) {
			String comment = (String) result;
			activity.sendComment(comment);
		}
	}
}
