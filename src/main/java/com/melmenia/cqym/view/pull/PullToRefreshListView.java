package com.melmenia.cqym.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The library's pull-to-refresh ListView, with both ends switched by setPullEnabled and reported
 * to one PullListener. onRefreshComplete ends either indicator.
 */
public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {

	private boolean pullDownEnabled = true;
	private boolean pullUpEnabled = false;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置下拉刷新和上拉加载是否可用
	 */
	public void setPullEnabled(boolean pullDown, boolean pullUp) {
		pullDownEnabled = pullDown;
		pullUpEnabled = pullUp;
		if (pullDown && pullUp) {
			setMode(Mode.BOTH);
		} else if (pullDown) {
			setMode(Mode.PULL_FROM_START);
		} else if (pullUp) {
			setMode(Mode.PULL_FROM_END);
		} else {
			setMode(Mode.DISABLED);
		}
	}

	/**
	 * Pulling down calls onRefresh and pulling up calls onLoadMore.
	 */
	public void setOnRefreshListener(final PullListener listener) {
		setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				listener.onRefresh(pullDownEnabled);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				listener.onLoadMore(pullUpEnabled);
			}
		});
	}
}
