package com.melmenia.cqym.calendar;

import java.util.Date;

/**
 * Same two callbacks as DateSelectionListener, without month change notification.
 */
public interface DateChangeListener {
	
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
