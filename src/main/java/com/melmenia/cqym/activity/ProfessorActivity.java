/*
 * Shows experts as ViewPager pages linked to a Gallery strip. initView binds the pager adapter to
 * the gallery and calls requestProfessors. When online, it asks the server for experts newer than
 * the latest create time in the local database. When offline, it shows what the database already
 * holds and then a network toast. Server results go through runInBackground to a
 * ProfessorParseTask on the thread pool. ProfessorHandler processes the messages sent to handler.
 */
package com.melmenia.cqym.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.adapter.GalleryPagerAdapter;
import com.melmenia.cqym.adapter.ProfessorAdapter;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.Professor;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;
import com.melmenia.cqym.view.ProfessorFragment;

import java.util.ArrayList;

/**
 * 专家列表
 */
public class ProfessorActivity extends BaseActivity {
	/**
	 * 数据库操作类
	 */
	AppDatabase professorManager;
	
	/**
	 * 加载进度布局
	 */
	private LinearLayout progressLayout;
	
	/**
	 * 演示的专家
	 */
	private Gallery gallery;
	
	/**
	 * 滑动显示的专家的ViewPager
	 */
	private ViewPager viewPager;
	
	/**
	 * ViewPager适配器
	 */
	private GalleryPagerAdapter pagerAdapter;
	
	/**
	 * List of professors.
	 */
	private ArrayList<Professor> professors;
	
	protected static final int messageLoad = 0x0;
	
	protected static final int messageRefresh = 0x1;
	
	@Override
	protected void initView() {
		setContentView(R.layout.professor);
		
		professorManager = AppDatabase.getInstance(context);
		
		View backView = findViewById(R.id.common_back);
		TextView titleView = (TextView) findViewById(R.id.common_title);
		titleView.setText(getString(R.string.professor_list));
		gallery = (Gallery) findViewById(R.id.gallery);
		
		backView.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		
		pagerAdapter = new GalleryPagerAdapter(ProfessorActivity.this, viewPager);
		pagerAdapter.bindGallery(gallery);
		
		requestProfessors();
	}
	
	/**
	 * 显示专家数据
	 */
	public void showProfessors() {
		// The list comes from the local database. When it is null or empty, only a toast is shown.
		professors = professorManager.getRandomProfessors();
		
		if(professors != null && !professors.isEmpty()) {
			// Old pages are cleared first, so calling this again does not stack duplicates.
			pagerAdapter.clearPages();
			
			int count = professors.size();
			ArrayList<Professor> showList = new ArrayList<Professor>();
			for(int i = 0; i < count; i++) {
				Professor professor = professors.get(i);
				// Experts with status 2 are left out of both the pager and showList. This keeps
				// gallery items and pages in the same order and count. For example, statuses
				// [1,2,1] give two pages and two gallery items.
				if(professor.getStatus() != 2) {
					Bundle arguments = new Bundle();
					arguments.putParcelable("tag", professor);
					pagerAdapter.addPage(ProfessorFragment.class,
							arguments);
					showList.add(professor);
				}
			}
			
			gallery.setAdapter(new ProfessorAdapter(context, showList));
		} else {
			AppUtil.showToast(context, getString(R.string.professor_empty));
		}
		
		// 隐藏加载进度
		progressLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 请求专家数据
	 */
	private void requestProfessors() {
		if(AppUtil.isNetworkAvailable(context)) {
			// 请求服务端数据
			ICallback callback = new ProfessorRefreshCallback(this);
			HttpRequestTask task = new HttpRequestTask(context, callback);
			// The URL is built from the newest create time stored locally.
			String url = ApiUrls.getInstance().getProfessorsUrl(
					professorManager.getLatestProfessorCreateTime());
			task.executeOnExecutor(ThreadPools.taskPool, url);
		} else {
			// 加载本地数据
			showProfessors();
			AppUtil.showToast(context, getString(R.string.network_error));
		}
	}
	
	/**
	 * Asks only for changes since the newest update time stored locally. The result goes to
	 * ProfessorMoreCallback.
	 */
	final void requestProfessorUpdates() {
		ICallback callback = new ProfessorMoreCallback(this);
		HttpRequestTask task = new HttpRequestTask(context, callback);
		String url = ApiUrls.getInstance().getProfessorUpdatesUrl(
				professorManager.getLatestProfessorUpdateTime());
		task.executeOnExecutor(ThreadPools.taskPool, url);
	}
	
	/**
	 * 线程池：后台执行命令
	 */
	final void runInBackground(String result, boolean isUpdate) {
		// Parsing runs on the thread pool, off the UI thread. isUpdate is passed through to the
		// parse task.
		ThreadPools.execute(new ProfessorParseTask(this, isUpdate, result));
	}
	
	Handler handler = new Handler(new ProfessorHandler(this));
	
	@Override
	protected void onDestroy() {
		if(handler != null) {
			// A null token removes every pending callback and message, so none runs after the
			// activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
