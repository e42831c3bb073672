package com.melmenia.cqym.activity;

/**
 * Holds the range so that fillMsgs can be queued or posted to run later.
 */
class MomForumRefreshTask implements Runnable {

    MomForumRefreshTask(MomForumActivity activity, int max, int min, boolean append) {
        this.activity = activity;
        this.max = max;
        this.min = min;
        this.append = append;
    }

    @Override
    public void run() {
        activity.fillMsgs(max, min, append);
    }

    private final int max, min;
    private final boolean append;

    final MomForumActivity activity;
}
