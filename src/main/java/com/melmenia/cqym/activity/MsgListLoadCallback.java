package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class MsgListLoadCallback implements ICallback {
	final MomCircleDetailActivity activity;
	private final boolean refresh;
	private final int start;
	private final int count;

	MsgListLoadCallback(MomCircleDetailActivity activity, boolean refresh, int start, int count) {
		this.activity = activity;
		this.refresh = refresh;
		this.start = start;
		this.count = count;
	}

	/**
	 * A null result reloads with updateMsgs(0, 9). The refresh indicator and loading dialog close
	 * right away, before any parse task finishes.
	 */
	@Override
	public void callBack(Object result) {
		if (result != null) {
			ThreadPools.execute(new MsgListParseTask(this, result, refresh, start, count));
		} else {
			activity.updateMsgs(0, 9);
		}
		activity.refreshList.onRefreshComplete();
		activity.dismissLoading();
	}
}
