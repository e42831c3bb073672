/*
 * Receives a forum page from the network and passes non-null content to a pool thread for parsing,
 * with the same start, count and scroll values. The pull-to-refresh spinner is stopped either way,
 * before parsing finishes.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class MomForumLoadCallback implements ICallback {

    MomForumLoadCallback(MomForumActivity activity, int start, int count, boolean scroll) {
        this.activity = activity;
        this.start = start;
        this.count = count;
        this.scroll = scroll;
    }

    @Override
    public void callBack(Object content) {
        if (content != null) {
            ThreadPools.execute(new MomForumLoadParser(this, content, start, count, scroll));
        }
        activity.pullRefreshList.onRefreshComplete();
    }

    private final int start, count;
    private final boolean scroll;

    final MomForumActivity activity;
}
