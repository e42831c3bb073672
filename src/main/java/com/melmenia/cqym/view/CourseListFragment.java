/*
 * Shows one of three course lists, picked by the course_type argument. Type 1 is fetched through
 * getCoursesUrl into courses, and type 2 through getHistoryCoursesUrl into historyCourses. Type 3
 * is read only from getAppliedCourses in the database. A request's CourseCallback or
 * HistoryCallback hands the reply to parseCourses, and CourseParser saves it on a pool thread. The
 * parser then calls loadCoursesOnUi or loadHistoryOnUi, which post a task so that applyCourses or
 * applyHistory rereads the database on the UI thread. loadedCount and historyLoaded are shared
 * with CourseParser as server offsets. onActivityCreated must run first, since it creates both
 * lists and dataManager.
 */
package com.melmenia.cqym.view;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.adapter.CourseAdapter;
import com.melmenia.cqym.adapter.MomLastCourseAdapter;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.CourseInfo;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;
import com.melmenia.cqym.view.pull.PullListener;
import com.melmenia.cqym.view.pull.PullToRefreshListView;

import java.util.ArrayList;

@TargetApi(11) public class CourseListFragment extends Fragment implements PullListener
{
  PullToRefreshListView refreshList;
  ListView listView;
  String userId;
  /**
   * Stays -1 until onActivityCreated reads course_type.
   */
  private int courseType = -1;
  private ArrayList<CourseInfo> courses, historyCourses;
  private HttpRequestTask courseTask;
  /**
   * Counts of courses received per list, sent as offsets of the next request and raised by
   * CourseParser.
   */
  int loadedCount, historyLoaded;
  AppDatabase dataManager;
  private LinearLayout progressLayout;
  /**
   * showHeader and showFooter travel as show_header and show_footer and are read back in
   * onActivityCreated.
   */
  public static CourseListFragment newInstance(int courseType, boolean showHeader, boolean showFooter)
  {
    CourseListFragment fragment = new CourseListFragment();
    Bundle args = new Bundle();
    args.putInt("course_type", courseType);
    args.putBoolean("show_header", showHeader);
    args.putBoolean("show_footer", showFooter);
    fragment.setArguments(args);
    return fragment;
  }
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
  {
    View v = inflater.inflate(R.layout.mom_circle_list, container, false);
    progressLayout = (LinearLayout) v.findViewById(R.id.progress_layout);
    refreshList = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
    refreshList.setOnRefreshListener(CourseListFragment.this);
    refreshList.setDisableScrollingWhileRefreshing(false);
    listView = (ListView) refreshList.getRefreshableView();
    listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    return v;
  }
  @Override public void onActivityCreated(Bundle savedInstanceState) 
  {
    super.onActivityCreated(savedInstanceState);
    dataManager = AppDatabase.getInstance(getActivity());
    userId = SharedPrefs.getUserId(getActivity());
    courseType = getArguments().getInt("course_type");
    boolean showHeader = getArguments().getBoolean("show_header", false);
    boolean showFooter = getArguments().getBoolean("show_footer", false);
    // Header and footer pulling follow the show_header and show_footer arguments, and each is off
    // when missing.
    refreshList.setPullEnabled(showHeader, showFooter);
    courses = new ArrayList<CourseInfo>();
    historyCourses = new ArrayList<CourseInfo>();
    // Type 2 requests history, type 1 requests courses and type 3 shows stored applied courses;
    // any other value loads nothing and leaves the list empty.
    if(courseType == 2)
    {
      // No loading dialog appears here, since requestHistory never shows one.
      requestHistory(0, 9, false, true);
    } else {
      switch(courseType)
      {
      case 1:
        requestCourses(0, 9, false, true);
        break;
      case 3:
        showCachedCourses();
        break;
      }
    }
  }
  final void loadCoursesOnUi(int start, int end, boolean refresh)
  {
    try{getActivity().runOnUiThread(new CourseLoadTask(this, start, end, refresh));}catch(Exception e){e.printStackTrace();}
  }
  final void applyCourses(int start, int end, boolean refresh)
  {
    // A start of 0 means a full reload, so old rows are dropped before the database is read.
    if(start == 0) courses.clear();
    // The false flag reads the non-history course rows; applyHistory passes true.
    ArrayList<CourseInfo> list = dataManager.getCourseList(userId, start, end, false);
    if(list != null && !list.isEmpty())
    {
      courses.addAll(list);
      listView.setAdapter(new MomLastCourseAdapter(getActivity(), courses, courseType));
      // The scroll is posted to the list's queue, so it runs after this UI-thread pass has set the
      // new adapter.
      if(refresh)listView.post(new ScrollToBottomTask(this));
    }
    ((BaseActivity) getActivity()).dismissLoading();
    refreshList.onRefreshComplete();
  }
  final void loadHistoryOnUi(int start, int end, boolean refresh)
  {
    try{getActivity().runOnUiThread(new HistoryLoadTask(this, start, end, refresh));}catch(Exception e){e.printStackTrace();}
  }
  final void applyHistory(int start, int end, boolean refresh)
  {
    if(start == 0) historyCourses.clear();
    ArrayList<CourseInfo> list = dataManager.getCourseList(userId, start, end, true);
    if(list != null && !list.isEmpty())
    {
      historyCourses.addAll(list);
      listView.setAdapter(new CourseAdapter(getActivity(), historyCourses));
      if(refresh)listView.post(new HistoryScrollTask(this));
    }
    ((BaseActivity) getActivity()).dismissLoading();
    refreshList.onRefreshComplete();
  }
  private void showCachedCourses()
  {
    // Type 3 reads the applied courses once; an empty result shows the apply_empty toast.
    ArrayList<CourseInfo> cached = dataManager.getAppliedCourses(userId);
    if(cached != null && !cached.isEmpty())
    {
      courses.addAll(cached);
      listView.setAdapter(new MomLastCourseAdapter(getActivity(), courses, courseType));
    } else {
      AppUtil.showToast(getActivity(), getString(R.string.apply_empty));
    }
    ((BaseActivity) getActivity()).dismissLoading();
    // Only this path hides the progress layout.
    progressLayout.setVisibility(View.GONE);
    refreshList.onRefreshComplete();
  }
  private void requestCourses(final int start, final int end, final boolean refresh, final boolean firstLoad)
  {
    if(!AppUtil.isNetworkAvailable(getActivity()))
    {
      AppUtil.showToast(getActivity(), getString(R.string.network_error));
      // When offline, the first cached range 0..9 is shown after a toast.
      loadCoursesOnUi(0, 9, refresh);
    } else {
      // The loading dialog appears only on the first load.
      if(firstLoad)((BaseActivity) getActivity()).showLoading(getString(R.string.get_courses), false);
      courseTask = new HttpRequestTask(getActivity(), new CourseCallback(this, start, end, refresh, firstLoad));
      // Only loadedCount is sent as the offset; no newest-time value is passed, unlike the circle
      // list.
      courseTask.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance().getCoursesUrl(SharedPrefs.getUserId(getActivity()), loadedCount));
    }
  }
  final void parseCourses(String json, int type, int start, int end, boolean refresh, boolean firstLoad)
  {
    // The type, 1 or 2, decides which counter and which list CourseParser updates.
    ThreadPools.execute(new CourseParser(this, firstLoad, type, refresh, json, start, end));
  }
  private void requestHistory(final int start, final int end, final boolean refresh, final boolean firstLoad)
  {
    // When offline, history shows cached range 0..9 with no toast.
    if(!AppUtil.isNetworkAvailable(getActivity()))
    {
      loadHistoryOnUi(0, 9, refresh);
    } else {
      courseTask = new HttpRequestTask(getActivity(), new HistoryCallback(this, start, end, refresh, firstLoad));
      courseTask.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance().getHistoryCoursesUrl(SharedPrefs.getUserId(getActivity()), historyLoaded));
    }
  }
  @Override public void onDestroyView() 
  {
    // Both request kinds share courseTask, so only the most recent one is cancelled.
    if(courseTask != null) courseTask.cancel(true);
    if(listView != null) listView.setAdapter(null);
    super.onDestroyView();
  }
  @Override public void onLoadMore(boolean enabled) 
  {
    if(enabled)
    {
      if(courseType == 1)
      {
        // Example: with 10 courses shown, rows 10..19 are read from the database with no network
        // call.
        loadCoursesOnUi(courses.size(), courses.size() + 9, false);
      } else if(courseType == 2) {
        loadHistoryOnUi(historyCourses.size(), historyCourses.size() + 9, false);
      }
    } else {
      refreshList.onRefreshComplete();
    }
  }
  @Override public void onRefresh(boolean enabled) 
  {
    if(enabled)
    {
      if(courseType == 1)
      {
        // A refresh asks the server again with end set to the current size; the parser then
        // rereads 0..size plus the number received.
        requestCourses(0, courses.size(), true, false);
      } else if(courseType == 2) {
        requestHistory(0, historyCourses.size(), true, false);
      }
    } else {
      refreshList.onRefreshComplete();
    }
  }
}
