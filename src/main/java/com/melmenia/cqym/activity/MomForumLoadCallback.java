package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

/**
 * A non-null response is parsed on a pool thread. The pull-refresh indicator is finished either
 * way, including on null.
 */
class MomForumLoadCallback implements ICallback {

    MomForumLoadCallback(MomForumActivity activity, int max, int min, boolean fill) {
        this.activity = activity;
        this.max = max;
        this.min = min;
        this.fill = fill;
    }

    @Override
    public void callBack(Object content) {
        if (content != null) {
            ThreadPools.execute(new MomForumLoadParser(this, content, max, min, fill));
        }
        activity.pullRefreshList.onRefreshComplete();
    }

    private final int max, min;
    private final boolean fill;

    final MomForumActivity activity;
}
