package com.melmenia.cqym.calendar;

import android.view.View;

/**
 * Receives a click on one day cell of CalendarView.
 */
interface CellClickListener {

	/**
	 * @param view
	 *            The CalendarView that was clicked.
	 * @param cell
	 *            The clicked day.
	 */
	void onCellClick(View view, MonthCellDescriptor cell);
}
