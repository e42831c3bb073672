/*
 * Routes the course info reply. A non-null result goes to CourseInfoParseTask on the thread pool,
 * and a null one sends what 0 at once, so bindCourse still runs.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class CourseInfoCallback implements ICallback {
	final MomCourseDetailActivity activity;

	CourseInfoCallback(MomCourseDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack(Object result) {
		if (result != null) {
			ThreadPools.execute(new CourseInfoParseTask(this, result));
		} else {
			activity.uiHandler.sendEmptyMessage(0);
		}
	}
}
