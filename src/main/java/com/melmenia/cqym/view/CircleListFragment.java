/*
 * Shows a pull-to-refresh list of one circle type, always filled from the local database, which
 * network responses update. requestCircles sends an HTTP request whose CircleCallback passes the
 * reply to parseCircles. CircleParser then runs on a pool thread, saves the circles and calls
 * loadCirclesOnUi, which posts a CircleLoadTask so applyCircles reads the range start..end on the
 * UI thread. loadedCount is shared with CircleParser and sent as the server offset. Pulling the
 * footer pages only through stored rows, while pulling the header asks the server for newer
 * circles.
 */
package com.melmenia.cqym.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.activity.MomCircleHomeActivity;
import com.melmenia.cqym.adapter.MomCircleAdapter;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.MomCircle;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;
import com.melmenia.cqym.view.pull.PullListener;
import com.melmenia.cqym.view.pull.PullToRefreshListView;

import java.util.ArrayList;

public class CircleListFragment extends Fragment implements PullListener
{
  PullToRefreshListView refreshList;
  private LinearLayout progressLayout;
  private ListView listView;
  private ArrayList<MomCircle> circles;
  private HttpRequestTask circleTask;
  AppDatabase dataManager;
  /**
   * circleType comes from the mom_circle_type argument; loadedCount adds up every circle received
   * from the server and is sent as the offset of the next request.
   */
  int circleType, loadedCount = 0;
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
  {
    View v = inflater.inflate(R.layout.mom_circle_list, container, false);
    progressLayout = (LinearLayout) v.findViewById(R.id.progress_layout);
    refreshList = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
    refreshList.setOnRefreshListener(CircleListFragment.this);
    refreshList.setDisableScrollingWhileRefreshing(false);
    refreshList.setPullEnabled(true, true);
    listView = (ListView) refreshList.getRefreshableView();
    listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    circles = new ArrayList<MomCircle>();
    return v;
  }
  @Override public void onResume() 
  {
    // After the activity marks a post for the selected type, the flag is cleared and the range
    // already shown is reread, so only one fragment reloads.
    if (((MomCircleHomeActivity) getActivity()).hasPosted && circleType == ((MomCircleHomeActivity) getActivity()).selectedType)
    {
      ((MomCircleHomeActivity) getActivity()).hasPosted = false;
      loadCirclesOnUi(0, circles.size());
    }
    super.onResume();
  }
  @Override public void onActivityCreated(Bundle savedInstanceState) 
  {
    super.onActivityCreated(savedInstanceState);
    dataManager = AppDatabase.getInstance(getActivity());
    circleType = getArguments().getInt("mom_circle_type");
    // The first request covers range 0..9 and shows the loading dialog.
    requestCircles(0, 9, true);
  }
  final void loadCirclesOnUi(int start, int end)
  {
    // Callers include pool threads, so list work is moved to the UI thread; an exception here,
    // such as from a detached fragment, is only printed.
    try{getActivity().runOnUiThread(new CircleLoadTask(this, start, end));}catch(Exception e){e.printStackTrace();}
  }
  final void applyCircles(int start, int end)
  {
    // A start of 0 means a full reload, so the old rows and adapter are dropped before reading.
    if(start == 0)
    {
      circles.clear();
      listView.setAdapter(null);
    }
    ArrayList<MomCircle> list = dataManager.getMomCircles(circleType, start, end);
    if(list != null && !list.isEmpty())
    {
      circles.addAll(list);
      listView.setAdapter(new MomCircleAdapter(getActivity(), circles));
      // After paging, the selection jumps to the last row, so newly appended circles come into
      // view.
      if(start != 0) listView.setSelection(listView.getCount() - 1);
    }
    // The pull animation and loading dialog end even when the database returned nothing.
    refreshList.onRefreshComplete();
    ((BaseActivity) getActivity()).dismissLoading();
  }
  private void requestCircles(final int start, final int end, final boolean firstLoad)
  {
    if(!AppUtil.isNetworkAvailable(getActivity()))
    {
      AppUtil.showToast(getActivity(), getString(R.string.network_error));
      // When offline, the first cached range 0..9 is shown instead of a request.
      loadCirclesOnUi(0, 9);
    } else {
      if(firstLoad)((BaseActivity) getActivity()).showLoading(getString(R.string.get_circles), false);
      circleTask = new HttpRequestTask(getActivity(), new CircleCallback(this, start, end, firstLoad));
      // On a refresh the newest stored time for this type is sent; the first load sends null.
      String latestTime = !firstLoad ? dataManager.getMomCircleLatestTime(circleType) : null;
      circleTask.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance().getMomCirclesUrl(SharedPrefs.getUserId(getActivity()), circleType, loadedCount, latestTime));
    }
  }
  final void parseCircles(String result, int start, int end, boolean firstLoad)
  {
    // Parsing and saving run on a pool thread, off the UI thread.
    ThreadPools.execute(new CircleParser(this, firstLoad, result, start, end));
  }
  @Override public void onDestroyView() 
  {
    // Cancels a request still running when the view goes away.
    if(circleTask != null) circleTask.cancel(true);
    if(listView != null) listView.setAdapter(null);
    super.onDestroyView();
  }
  @Override public void onLoadMore(boolean enabled) 
  {
    if(enabled)
    {
      // Example: with 10 circles shown, the database range 10..19 is read with no network call.
      loadCirclesOnUi(circles.size(), circles.size() + 9);
    } else {
      refreshList.onRefreshComplete();
    }
  }
  @Override public void onRefresh(boolean enabled) 
  {
    if(enabled)
    {
      // The refresh keeps the current size as end, so CircleParser rereads 0..size plus the number
      // received.
      requestCircles(0, circles.size(), false);
    } else {
      refreshList.onRefreshComplete();
    }
  }
}
