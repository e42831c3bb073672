/*
 * Runs circle detail updates on the handler's thread: what 0 shows the detail, 2 refreshes the
 * message list and 3 ends the pull-to-refresh.
 */
package com.melmenia.cqym.activity;

import android.os.Handler;
import android.os.Message;

class MomCircleDetailHandler implements Handler.Callback {
	final MomCircleDetailActivity activity;

	MomCircleDetailHandler(MomCircleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.showDetail();
				break;
			case 2:
				activity.msgAdapter.notifyDataSetChanged();
				// Example: arg1 0 and arg2 12 give 12 - 0 > 9, so the list scrolls to its last
				// row. arg1 0 and arg2 5 do not scroll.
				if (msg.arg1 != 0 || msg.arg2 - msg.arg1 > 9) {
					activity.listView.setSelection(activity.listView.getCount() - 1);
				}
			// Case 2 has no break, so it also runs onRefreshComplete.
			case 3:
				activity.refreshList.onRefreshComplete();
				break;
		}
		return true;
	}
}
