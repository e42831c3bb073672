package com.melmenia.cqym.view;

import com.melmenia.cqym.model.ICallback;

class CircleCallback implements ICallback
{

  final CircleListFragment fragment;
  private final int start, end;
  private final boolean firstLoad;
  CircleCallback(CircleListFragment fragment, int start, int end, boolean firstLoad)
  {
    this.fragment = fragment;
    this.start = start;
    this.end = end;
    this.firstLoad = firstLoad;
  }

  @Override public void callBack(Object msg) 
  {
    // A null message means no response, and nothing is parsed then; a first load then shows the
    // cached circles, which also ends the loading dialog.
    if(msg != null) fragment.parseCircles((String) msg, start, end, firstLoad);
    else if(firstLoad) fragment.loadCirclesOnUi(0, 9);
    // Runs with or without a response; exceptions from it are only printed.
    try{fragment.refreshList.onRefreshComplete();}catch(Exception e){e.printStackTrace();}
  }

}
