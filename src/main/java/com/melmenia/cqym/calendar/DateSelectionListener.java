package com.melmenia.cqym.calendar;

import java.util.Date;

/**
 * Callbacks for one clicked day; each receives that cell's date.
 */
public interface DateSelectionListener {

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
