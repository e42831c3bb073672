/*
 * Whatever the content, asks the remind screen's handler to close the date picker and show the
 * pager.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;

class RemindDismissCallback implements ICallback {

    RemindDismissCallback(RemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(Object content) {
        activity.handler.sendEmptyMessage(RemindActivity.messageShowPager);
    }

    final RemindActivity activity;
}
