/*
 * Runnable that loadHistoryOnUi posts to the UI thread; it runs applyHistory with its stored range
 * and refresh flag.
 */
package com.melmenia.cqym.view;

class HistoryLoadTask implements Runnable
{

  final CourseListFragment fragment;
  private final int start, end;
  private final boolean refresh;
  HistoryLoadTask(CourseListFragment fragment, int start, int end, boolean refresh)
  {
    this.fragment = fragment;
    this.start = start;
    this.end = end;
    this.refresh = refresh;
  }

  @Override public void run() 
  {
    fragment.applyHistory(start, end, refresh);
  }
  
}
