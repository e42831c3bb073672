/*
 * Builds a Collect of type 0 for the current user and the activity's courseId. It passes that and
 * the activity's collected flag to dataStore.saveCollect.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.Collect;

class CourseCollectRunnable implements Runnable {
	final MomCourseDetailActivity activity;

	CourseCollectRunnable(MomCourseDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Collect collect = new Collect();
		collect.setUserId(SharedPrefs.getUserId(activity.context));
		collect.setCid(activity.courseId);
		collect.setType(0);
		activity.dataStore.saveCollect(collect, activity.collected);
	}
}
