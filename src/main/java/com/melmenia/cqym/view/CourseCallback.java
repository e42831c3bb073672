/*
 * Receives a course request's reply: a non-null message is parsed as type 1 with the original
 * range and flags, otherwise cached rows 0..9 are shown. Either way the pull animation is ended.
 */
package com.melmenia.cqym.view;

import com.melmenia.cqym.model.ICallback;

class CourseCallback implements ICallback
{

  final CourseListFragment fragment;
  private final int start, end;
  private final boolean refresh, firstLoad;
  CourseCallback(CourseListFragment fragment, int start, int end, boolean refresh, boolean firstLoad)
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
      fragment.parseCourses((String) msg, 1, start, end, refresh, firstLoad);
    } else {
      fragment.loadCoursesOnUi(0, 9, refresh);
    }
    try{fragment.refreshList.onRefreshComplete();}catch(Exception e){e.printStackTrace();}
  }
}
