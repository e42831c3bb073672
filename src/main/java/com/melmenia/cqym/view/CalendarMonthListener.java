/*
 * Selecting and deselecting a day both start a new MonthDataTask for that day on
 * ThreadPools.taskPool, so any date change reloads the month data.
 */
package com.melmenia.cqym.view;

import com.melmenia.cqym.calendar.DateChangeListener;
import com.melmenia.cqym.util.ThreadPools;

import java.util.Date;

/**
 * Reloads the month marks of the month that the calendar changed to.
 */
class CalendarMonthListener implements DateChangeListener {

	final CalendarFragment fragment;
	
	CalendarMonthListener(CalendarFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onDateSelected(Date day) {
		new MonthDataTask(fragment, day).executeOnExecutor(ThreadPools
				.taskPool);
	}

	@Override
	public void onDateDeselected(Date day) {
		new MonthDataTask(fragment, day).executeOnExecutor(ThreadPools
				.taskPool);
	}

}
