package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;

class RemindDatePickCallback implements ICallback {

    RemindDatePickCallback(RemindHandler handler) {
        this.handler = handler;
    }

    @Override
    public void callBack(Object content) {
        // Logged-in users save their info first. Otherwise the picker closes at once. The pick is
        // reported on a pool thread, and the save shows a loading dialog, so it runs on the UI thread.
        if (handler.activity.isLoggedIn()) {
            handler.activity.runOnUiThread(handler.activity::saveUserInfo);
        } else {
            handler.activity.handler.sendEmptyMessage(RemindActivity.messageShowPager);
        }
    }

    final RemindHandler handler;
}
