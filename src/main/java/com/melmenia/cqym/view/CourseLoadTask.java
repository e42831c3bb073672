/*
 * Runnable that loadCoursesOnUi posts to the UI thread; it runs applyCourses with its stored
 * range, and its refresh flag decides whether the list scrolls down.
 */
package com.melmenia.cqym.view;

class CourseLoadTask implements Runnable
{

  final CourseListFragment fragment;
  private final int start, end;
  private final boolean refresh;
  CourseLoadTask(CourseListFragment fragment, int start, int end, boolean refresh)
  {
    this.fragment = fragment;
    this.start = start;
    this.end = end;
    this.refresh = refresh;
  }

  @Override public void run() 
  {
    fragment.applyCourses(start, end, refresh);
  }

}
