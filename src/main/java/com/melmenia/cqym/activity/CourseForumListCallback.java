/*
 * Routes the forum list reply. A non-null result is parsed on the thread pool by
 * CourseForumListParseTask, which gets this callback's refresh flag. A null result calls
 * refreshForum directly.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class CourseForumListCallback implements ICallback {
	final MomCourseDetailActivity activity;
	private final boolean refresh;

	CourseForumListCallback(MomCourseDetailActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void callBack(Object result) {
		if (result != null) {
			ThreadPools.execute(new CourseForumListParseTask(this, result, refresh));
		} else {
			activity.refreshForum();
		}
	}
}
