/*
 * Selects the last row of the fragment's list; applyHistory posts it after a refresh that found
 * rows.
 */
package com.melmenia.cqym.view;

class HistoryScrollTask implements Runnable
{

  final CourseListFragment fragment;
  HistoryScrollTask(CourseListFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override public void run() 
  {
    fragment.listView.setSelection(fragment.listView.getCount() - 1);
  }

}
