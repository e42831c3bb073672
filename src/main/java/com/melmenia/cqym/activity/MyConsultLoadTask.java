/*
 * Reads the user's consultations off the UI thread. A null or empty result shows a toast and sends
 * what 1 to hide the progress layout. Otherwise unread counts are filled in, the list is appended
 * to the activity's consults, and what 0 displays it.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.Consult;
import com.melmenia.cqym.util.AppUtil;

import java.util.ArrayList;

class MyConsultLoadTask implements Runnable {

    MyConsultLoadTask(MyConsultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String userId = SharedPrefs.getUserId(activity.context);
        ArrayList<Consult> dataList = activity.dataStore.getConsultList(userId);

        if (dataList == null || dataList.isEmpty()) {
            AppUtil.showToast(activity.context, activity.getString(R.string.consult_empty));
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.dataStore.fillUndealCounts(dataList);
            activity.consults.addAll(dataList);

            activity.handler.sendEmptyMessage(0);
        }
    }

    final MyConsultActivity activity;
}
