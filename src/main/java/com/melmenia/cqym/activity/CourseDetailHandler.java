/*
 * Handles uiHandler messages for the course page: what 0 binds the course and what 2 appends a
 * content view. Any other code is ignored but still returns true as handled.
 */
package com.melmenia.cqym.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CourseDetailHandler implements Handler.Callback {
	final MomCourseDetailActivity activity;

	CourseDetailHandler(MomCourseDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.bindCourse();
				break;
			case 2:
				activity.courseContent.addView((View) msg.obj);
				break;
		}
		return true;
	}
}
