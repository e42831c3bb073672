/*
 * Inflates one course_content view for each entry in the activity's course content list. Each view
 * goes to uiHandler as a what-2 message.
 */
package com.melmenia.cqym.activity;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.CourseContent;

class CourseContentRunnable implements Runnable {
	final MomCourseDetailActivity activity;

	CourseContentRunnable(MomCourseDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int size = activity.courseInfo.getContent().size();
		for (int i = 0; i < size; i++) {
			// Views are only built here and are not attached to anything.
			View view = LayoutInflater.from(activity.context).inflate(R.layout.course_content, null);
			TextView content = (TextView) view.findViewById(R.id.content);
			content.setText(((CourseContent) activity.courseInfo.getContent().get(i)).getContent());
			// CourseDetailHandler's case 2 adds each view to courseContent in the order the
			// messages were sent.
			Message msg = activity.uiHandler.obtainMessage(2);
			msg.obj = view;
			msg.sendToTarget();
		}
	}
}
