/*
 * Builds a Collect of type 1 with the current user and the circle's cid. It passes that and the
 * current collected flag to saveCollect, then shows a toast.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.Collect;
import com.melmenia.cqym.util.AppUtil;

class MomCircleCollectRunnable implements Runnable {
	final MomCircleDetailActivity activity;

	MomCircleCollectRunnable(MomCircleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Collect collect = new Collect();
		collect.setUserId(SharedPrefs.getUserId(activity.context));
		collect.setCid(activity.momCircle.getCid());
		// Type 1 is used here for circles, and CourseCollectRunnable uses 0 for courses.
		collect.setType(1);
		activity.dataStore.saveCollect(collect, activity.collected);
		// The toast depends on collected: true shows collect_success, false shows
		// collect_cancel_success.
		AppUtil.showToast(activity.context, activity.collected ? activity.getString(R.string.collect_success)
			: activity.getString(R.string.collect_cancel_success));
	}
}
