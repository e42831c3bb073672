/*
 * Routes a click on a month cell. A selectable cell of the shown month toggles its selection and
 * informs the selection listener; any other cell informs the calendar listener.
 */
package com.melmenia.cqym.calendar;

import android.view.View;

import java.util.Date;

class CellClickHandler implements CellClickListener {
	final CalendarView calendarView;
	
	CellClickHandler(CalendarView view){
		this.calendarView = view;
	}

	@Override
	public void onCellClick(View view, MonthCellDescriptor cell) {
		Date selectedDate = cell.getDate();
		if (cell.isCurrentMonth() && cell.isSelectable()) {
			// A true result leads to onDateSelected and false to onDateDeselected.
			boolean wasSelected = this.calendarView.toggleSelection(cell);
			if (this.calendarView.selectionListener != null) {
				if (wasSelected) {
					this.calendarView.selectionListener.onDateSelected(selectedDate);
				} else {
					this.calendarView.selectionListener.onDateDeselected(selectedDate);
				}
			}
		} else if (this.calendarView.calendarListener != null) {
			// Every such click reports a selection first; an out-of-month cell can then also
			// report a deselection or, failing that, a month change.
			this.calendarView.calendarListener.onDateSelected(selectedDate);
			if (!cell.isCurrentMonth() && this.calendarView.isSelectedDate(selectedDate)) {
				this.calendarView.calendarListener.onDateDeselected(selectedDate);
			} else if (!cell.isCurrentMonth() && this.calendarView.shouldChangeMonth(selectedDate)) {
				this.calendarView.calendarListener.onMonthChanged(selectedDate);
			}
		}
	}

}
