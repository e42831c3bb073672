/*
 * Loads all stored notifications off the UI thread. With none, it shows a toast and sends what 1.
 * Otherwise every notification is marked dealt, the activity's list is replaced, and what 0
 * displays it.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.model.Notify;
import com.melmenia.cqym.util.AppUtil;

import java.util.ArrayList;

class NotifyLoadTask implements Runnable {

    NotifyLoadTask(NotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<Notify> dataList = AppDatabase.getInstance(activity.context).getAllNotifies();

        if (dataList == null || dataList.isEmpty()) {
            AppUtil.showToast(activity.context, activity.getString(R.string.no_notify));
            activity.handler.sendEmptyMessage(1);
            return;
        }

        activity.dataStore.markAllNotifiesDealt();
        // The list is cleared before addAll, so a reload replaces entries rather than duplicating
        // them.
        activity.notifies.clear();
        activity.notifies.addAll(dataList);
        activity.handler.sendEmptyMessage(0);
    }

    final NotifyActivity activity;
}
