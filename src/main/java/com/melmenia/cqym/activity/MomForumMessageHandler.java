/*
 * Handles forum list messages on the UI thread. what 0 refreshes the adapter, every message ends
 * the pull refresh, and a non-zero arg1 adds a scroll to the last row.
 */
package com.melmenia.cqym.activity;

import android.os.Handler;
import android.os.Message;

class MomForumMessageHandler implements Handler.Callback {

    MomForumMessageHandler(MomForumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.adapter.notifyDataSetChanged();
                break;
        }
        activity.pullRefreshList.onRefreshComplete();

        if (msg.arg1 != 0) {
            // The scroll is posted rather than run at once, so it runs after this message, and the
            // adapter change, have been handled.
            activity.listView.post(new MomForumScrollToBottom(this));
        }
        return false;
    }

    final MomForumActivity activity;
}
