package com.melmenia.cqym.calendar;

import java.util.Date;

/**
 * Like DateSelectionListener, plus month changes; one click may fire onDateSelected and then one
 * more callback.
 */
public interface CalendarListener {

	/**
	 * Invoked when month changed.
	 *
	 * @param date
	 *            A day of new month.
	 */
	void onMonthChanged(Date date);

	/**
	 * Invoked when a date is selected.
	 *
	 * @param date
	 *            The day that was clicked and selected.
	 */
	void onDateSelected(Date date);

	/**
	 * Invoked when a selected date is clicked and deselected.
	 *
	 * @param date
	 *            The day that was clicked and deselected.
	 */
	void onDateDeselected(Date date);
	
}
