/*
 * Applies forum-section updates for the course page on the handler's thread. Codes 11 to 15 are
 * sent by CourseForumLoadRunnable: 11 clears the container, 12 and 13 append row and divider
 * views, 14 sets the count and 15 hides the divider. Code 10 calls refreshForum.
 */
package com.melmenia.cqym.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melmenia.cqym.R;

class CourseForumHandler implements Handler.Callback {
	final MomCourseDetailActivity activity;

	CourseForumHandler(MomCourseDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 10:
				activity.refreshForum();
				break;
			case 11:
				activity.forumContainer.removeAllViews();
				break;
			case 12:
			case 13:
				activity.forumContainer.addView((View) msg.obj);
				break;
			case 14:
				// arg1 carries the count, and the forum_count string formats it.
				activity.forumCount.setText(String.format(
					activity.getString(R.string.forum_count), msg.arg1));
				break;
			case 15:
				activity.findViewById(R.id.forum_divider).setVisibility(View.GONE);
			default:
				break;
		}
		return true;
	}
}
