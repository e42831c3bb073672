/*
 * Forwards calendar events back to the CalendarView it was built with: deselection and month
 * change call that view's handlers, while selection does nothing.
 */
package com.melmenia.cqym.calendar;

import java.util.Date;

class CalendarListenerAdapter implements CalendarListener {
	
	final CalendarView calendarView;
	
	CalendarListenerAdapter(CalendarView calendarView){
		this.calendarView = calendarView;
	}
	@Override
	public void onDateSelected(Date date) {
	}

	@Override
	public void onDateDeselected(Date date) {
		this.calendarView.handleDateDeselected();
	}

	@Override
	public void onMonthChanged(Date date) {
		this.calendarView.handleMonthChanged();
	}

}
