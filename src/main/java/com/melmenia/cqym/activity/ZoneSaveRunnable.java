/*
 * Stores the menstrual and due dates passed in at construction in SharedPrefs, then creates weekly
 * reminders. It holds no state beyond those two strings and the activity.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.util.DateUtil;

class ZoneSaveRunnable implements Runnable {
		
		final ZoneActivity activity;
		private final String menstrual;
		private final String dueDate;

		ZoneSaveRunnable(ZoneActivity activity, String menstrual, String dueDate) {
			this.activity = activity;
			this.menstrual = menstrual;
			this.dueDate = dueDate;
		}
		
		@Override
		public void run() {
			// Reminders are built from the menstrual date only.
			SharedPrefs.setMenstrualDate(activity.context, menstrual);
			SharedPrefs.setDueDate(activity.context, dueDate);
			DateUtil.createWeeklyReminders(activity.context, menstrual);
		}
		
	}
