/*
 * Checks today's reminders for a logged-in user on a background thread. If any of them is not
 * dealt with, it asks the loading activity's handler to show one notification, and reminder texts
 * take priority over check texts. In every case it then sends message 1, which
 * LoadingHandlerCallback uses to open the home screen.
 */
package com.melmenia.cqym.activity;

import android.os.Message;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.Remind;
import com.melmenia.cqym.service.NotificationHelper;
import com.melmenia.cqym.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

class RemindCheckRunnable implements Runnable {
	
	final LoadingActivity activity;
	
	RemindCheckRunnable(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			if (activity.isLoggedIn()) {

				String current = DateUtil.formatDate(new Date());

				// Today's formatted date is passed as both bounds of the range.
				ArrayList<Remind> list = activity.dataStore.getRemindsInRange(current, current);
				int size;
				if (list != null && !list.isEmpty()) {
					size = list.size();
				} else {
					return;
				}
				Remind remind;

				boolean checkFlag = false;
				boolean remindFlag = false;
				
				for (int i = 0; i < size; i++) {
					remind = list.get(i);
					if (!remind.isDeal()) {
						if (remind.isCheckDate()) {
							checkFlag = true;
						} else {
							remindFlag = true;
						}
					}
				}

				String title;
				String content;
				// Example: one undealt check and one undealt reminder set both flags, and the
				// reminder title and content are used; only undealt checks give the check texts.
				if (checkFlag || remindFlag) {
					if (remindFlag) {
						title = activity.getString(R.string.remind_title);
						content = activity.getString(R.string.remind_content);
					} else {
						title = activity.getString(R.string.check_title);
						content = activity.getString(R.string.check_content);
					}
					
					Message msg = activity.handler.obtainMessage(0);
					msg.obj = NotificationHelper.buildRemoteViews(activity.context, R.drawable.ic_launcher, title, content, current);
					msg.sendToTarget();
				}
			}
		}finally {
			// Sent from finally, so the early return for an empty list and any exception still let
			// the loading screen move on.
			activity.handler.sendEmptyMessage(1);
		}
	}
}
