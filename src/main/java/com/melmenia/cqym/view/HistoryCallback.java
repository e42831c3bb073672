/*
 * Receives a history request's reply: a non-null message is parsed as type 2 with the original
 * range and flags, otherwise cached history rows 0..9 are shown. The pull animation then ends.
 */
package com.melmenia.cqym.view;

import com.melmenia.cqym.model.ICallback;

class HistoryCallback implements ICallback
{

  final CourseListFragment fragment;
  private final int start, end;
  private final boolean refresh, firstLoad;
  HistoryCallback(CourseListFragment fragment, int start, int end, boolean refresh, boolean firstLoad)
  {
    this.fragment = fragment;
    this.start = start;
    this.end = end;
    this.refresh = refresh;
    this.firstLoad = firstLoad;
  }
  @Override public void callBack(Object msg) 
  {
    if(msg != null)
    {
      fragment.parseCourses((String) msg, 2, start, end, refresh, firstLoad);
    } else {
      fragment.loadHistoryOnUi(0, 9, refresh);
    }
    fragment.refreshList.onRefreshComplete();
  }

}
