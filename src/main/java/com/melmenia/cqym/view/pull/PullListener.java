package com.melmenia.cqym.view.pull;

/**
 * 下拉刷新和上拉加载的监听
 */
public interface PullListener {

	/**
	 * 下拉刷新
	 * @param enabled whether pulling down is enabled by setPullEnabled; false only asks the
	 *            listener to end the indicator
	 */
	void onRefresh(boolean enabled);

	/**
	 * 上拉加载更多
	 * @param enabled whether pulling up is enabled by setPullEnabled; false only asks the
	 *            listener to end the indicator
	 */
	void onLoadMore(boolean enabled);
}
