/*
 * Routes the circle detail reply. A non-null result goes to MomCircleParseTask on the thread pool,
 * which later sends what 0. A null result calls showDetail directly.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class MomCircleLoadCallback implements ICallback {
	final MomCircleDetailActivity activity;

	MomCircleLoadCallback(MomCircleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack(Object result) {
		if (result != null) {
			ThreadPools.execute(new MomCircleParseTask(this, result));
		} else {
			activity.showDetail();
		}
	}
}
