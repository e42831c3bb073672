/*
 * Forwards each selected calendar date to the fragment's refreshDay and ignores deselections, so
 * only a newly picked date refreshes the view.
 */
package com.melmenia.cqym.view;

import java.util.Date;

class CalendarDateListener implements com.melmenia.cqym.calendar.DateSelectionListener
{

  final CalendarFragment fragment;
  CalendarDateListener(CalendarFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onDateDeselected(Date date) {}

  @Override
  public void onDateSelected(Date date) 
  {
    fragment.refreshDay(date);
  }

}
