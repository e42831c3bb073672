/*
 * Runnable that loadCirclesOnUi posts to the UI thread to apply the stored circle range
 * start..end.
 */
package com.melmenia.cqym.view;

class CircleLoadTask implements Runnable
{

  final CircleListFragment fragment;
  private final int start, end;
  CircleLoadTask(CircleListFragment fragment, int start, int end)
  {
    this.fragment = fragment;
    this.start = start;
    this.end = end;
  }

  @Override public void run() 
  {
    fragment.applyCircles(start, end);
  }

}
