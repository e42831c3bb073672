package com.melmenia.cqym.calendar;

import java.util.Date;

/**
 * One day cell of CalendarView's month grid.
 */
class MonthCellDescriptor {

	private final Date date;
	/** False for the days of the previous and next month that fill the grid. */
	private final boolean currentMonth;
	private final boolean selectable;

	MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable) {
		this.date = date;
		this.currentMonth = currentMonth;
		this.selectable = selectable;
	}

	public Date getDate() {
		return date;
	}

	public boolean isCurrentMonth() {
		return currentMonth;
	}

	public boolean isSelectable() {
		return selectable;
	}
}
