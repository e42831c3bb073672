package com.melmenia.cqym.view;

import java.util.Date;

/**
 * Deselecting a date does nothing; selecting one refreshes that day.
 */
class CalendarDateListener implements com.melmenia.cqym.calendar.DateSelectionListener
{

  final CalendarFragment calendarDialog;
  CalendarDateListener(CalendarFragment calendarDialog)
  {
    this.calendarDialog = calendarDialog;
  }

  @Override
  public void onDateDeselected(Date date) {}

  @Override
  public void onDateSelected(Date date) 
  {
    calendarDialog.refreshDay(date);
  }

}
