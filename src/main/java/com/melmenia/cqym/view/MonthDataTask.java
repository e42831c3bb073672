/*
 * Loads a month's calendar data off the main thread and applies it on that thread. doInBackground
 * asks the fragment for the month containing date, and onPostExecute pushes two of the returned
 * lists into calendarView.
 */
package com.melmenia.cqym.view;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

class MonthDataTask extends
		AsyncTask<Object, String, String> {
	final CalendarFragment fragment;
	ArrayList<ArrayList<Calendar>> monthCalendars;
	Date date;

	public MonthDataTask(CalendarFragment fragment, Date date) {
		this.fragment = fragment;
		this.date = date;
	}

	protected String loadMonthData(Object... params) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// Calendar.MONTH is zero-based and is passed unchanged.
		monthCalendars = fragment.loadMonthDates(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH));
		return null;
	}

	protected void applyMonthData(String result) {
		super.onPostExecute(result);

		// Both index 0 and index 1 are used, so a result with fewer than two lists leaves the view
		// untouched.
		if (monthCalendars != null && monthCalendars.size() > 1) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Index 1 is applied before index 0, and the two boolean flags are swapped between the
			// calls.
			fragment.calendarView.setMonthDates(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), false, true,
					monthCalendars.get(1));
			fragment.calendarView.setMonthDates(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), true, false,
					monthCalendars.get(0));
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		return loadMonthData(params);
	}

	@Override
	protected void onPostExecute(String result) {
		applyMonthData(result);
	}

}
