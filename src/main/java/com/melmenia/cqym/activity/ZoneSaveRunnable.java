package com.melmenia.cqym.activity;

import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.util.DateUtil;

class ZoneSaveRunnable implements Runnable {
		
		final ZoneActivity activity;
		private final String name;
		private final String value;

		ZoneSaveRunnable(ZoneActivity activity, String name, String value) {
			this.activity = activity;
			this.name = name;
			this.value = value;
		}
		
		@Override
		public void run() {
			// name holds the menstrual date and value the due date; reminders are built from the
			// menstrual date only.
			SharedPrefs.setMenstrualDate(activity.context, name);
			SharedPrefs.setDueDate(activity.context, value);
			DateUtil.createWeeklyReminders(activity.context, name);
		}
		
	}
