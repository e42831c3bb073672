/*
 * Runnable that calls the activity's fillMsgs with the start, count and scroll it was built with,
 * so the fill can be queued to run later.
 */
package com.melmenia.cqym.activity;

class MomForumRefreshTask implements Runnable {

    MomForumRefreshTask(MomForumActivity activity, int start, int count, boolean scroll) {
        this.activity = activity;
        this.start = start;
        this.count = count;
        this.scroll = scroll;
    }

    @Override
    public void run() {
        activity.fillMsgs(start, count, scroll);
    }

    private final int start, count;
    private final boolean scroll;

    final MomForumActivity activity;
}
