/*
 * Selects the last row of the fragment's course list; applyCourses posts it after a refresh that
 * found rows.
 */
package com.melmenia.cqym.view;

class ScrollToBottomTask implements Runnable
{

  final CourseListFragment fragment;
  ScrollToBottomTask(CourseListFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override public void run() 
  {
    fragment.listView.setSelection(fragment.listView.getCount() - 1);
  }
  
}
