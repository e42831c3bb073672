/*
 * Receives a consult page response and hands any non-null one to a ConsultParseTask through
 * ThreadPools, together with the page type. It then calls onRefreshComplete on the activity's
 * refresh view in every case, including a null response.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class ConsultPageCallback implements ICallback {

    private final int pageType;

    final ConsultActivity activity;

    ConsultPageCallback(ConsultActivity activity, int pageType) {
        this.activity = activity;
        this.pageType = pageType;
    }

    @Override
    public void callBack(Object response) {
        if(response != null) {
            ThreadPools.execute(new ConsultParseTask(this, response, pageType));
        }
        activity.refreshView.onRefreshComplete();
    }
}
