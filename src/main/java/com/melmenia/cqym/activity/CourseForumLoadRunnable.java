/*
 * Rebuilds the course page's forum preview from stored messages. Every change goes to forumHandler
 * as a message, so only CourseForumHandler touches the views. It clears the container, reads
 * messages with getMsgs(courseId, 0, 2, true), posts the stored count, then sends an inflated
 * forum_item row per message, with dividers between rows. When nothing is stored it hides the
 * forum divider and posts a count of 0.
 */
package com.melmenia.cqym.activity;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.model.Msg;
import com.melmenia.cqym.util.BitmapUtil;
import com.melmenia.cqym.util.DateUtil;

import java.util.ArrayList;

class CourseForumLoadRunnable implements Runnable {
	final MomCourseDetailActivity activity;

	CourseForumLoadRunnable(MomCourseDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Sent first, so the handler removes old rows before any new row message arrives. A
		// handler processes messages in the order they were sent.
		activity.forumHandler.sendEmptyMessage(11);
		ArrayList<Msg> lists = activity.dataStore.getMsgs(activity.courseId, 0, 2, true);
		if (lists != null && !lists.isEmpty()) {
			Message msg = activity.forumHandler.obtainMessage(14);
			// The count comes from countMsgs, not lists.size(), so it can exceed the number of
			// items shown.
			msg.arg1 = activity.dataStore.countMsgs(activity.courseId, true);
			msg.sendToTarget();

			int size = lists.size();
			for (int i = 0; i < size; i++) {
				Msg m = lists.get(i);
				View view = LayoutInflater.from(activity.context).inflate(R.layout.forum_item, null);
				ImageView icon = (ImageView) view.findViewById(R.id.user_icon);
				TextView nickName = (TextView) view.findViewById(R.id.user_name);
				TextView time = (TextView) view.findViewById(R.id.time);
				TextView content = (TextView) view.findViewById(R.id.content);
				TextView praise = (TextView) view.findViewById(R.id.praise);

				Mother mother = m.getSendUser();
				// Name, content and avatar are filled only when the message has a sender. Praise
				// and time are set either way.
				if (mother != null) {
					nickName.setText(mother.getNickName());
					content.setText(m.getContent());
					BitmapUtil.loadImage(activity.context, icon, mother.getHead(), true);
				}
				praise.setOnClickListener(activity.praiseClickListener);
				// The tag carries the Msg for the activity's shared praiseClickListener.
				praise.setTag(m);
				// A praise value of 0 shows praiseDrawable. Any other value shows
				// praisePressedDrawable.
				if (m.getPraise() == 0) {
					praise.setCompoundDrawables(activity.praiseDrawable, null, null, null);
				} else {
					praise.setCompoundDrawables(activity.praisePressedDrawable, null, null, null);
				}
				praise.setCompoundDrawablePadding(activity.drawablePadding);
				praise.setText(String.valueOf(m.getPraiseCount()));
				time.setText(DateUtil.normalizeDate(m.getCreateTime()));

				Message itemMsg = activity.forumHandler.obtainMessage(12);
				itemMsg.obj = view;
				itemMsg.sendToTarget();

				// A divider follows a row only when another row comes after it. Size 1 gets none,
				// size 2 gets one after row 0, and sizes above 2 get one after rows 0 and 1.
				if ((size == 2 && i == 0) || (size > 2 && i <= 1)) {
					View line = LayoutInflater.from(activity.context).inflate(R.layout.course_forum_line, null);
					Message lineMsg = activity.forumHandler.obtainMessage(13);
					lineMsg.obj = line;
					lineMsg.sendToTarget();
				}
				// Stops after the third row, so at most three rows are shown. Example: with 5
				// messages, rows 0, 1 and 2 are sent, with dividers after 0 and 1.
				if (i == 2) {
					break;
				}
			}
		} else {
			activity.forumHandler.sendEmptyMessage(15);
			Message msg = activity.forumHandler.obtainMessage(14);
			msg.arg1 = 0;
			msg.sendToTarget();
		}

	}
}
