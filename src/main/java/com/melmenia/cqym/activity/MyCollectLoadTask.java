/*
 * Loads the user's collected items off the UI thread and feeds views to the activity's handler. A
 * collect of type 1 is looked up as a circle and type 0 as a course. Each is added to dataList in
 * collect order, and its view is sent with what 1 or 0. After the loop, what 2 tells the handler
 * to show the tabs. A null or empty collection instead shows a toast and sends what 3.
 */
package com.melmenia.cqym.activity;

import android.os.Message;
import android.util.DisplayMetrics;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.Collect;
import com.melmenia.cqym.model.CourseInfo;
import com.melmenia.cqym.model.MomCircle;
import com.melmenia.cqym.util.AppUtil;

import java.util.ArrayList;

class MyCollectLoadTask implements Runnable {

    MyCollectLoadTask(MyCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<Collect> collects = activity.dataStore.getCollects(SharedPrefs.getUserId(activity.context));

        if (collects == null || collects.isEmpty()) {
            AppUtil.showToast(activity.context, activity.getString(R.string.collect_empty));
            activity.handler.sendEmptyMessage(3);
            return;
        }

        DisplayMetrics dMetrics = AppUtil.getDisplayMetrics(activity.context);
        // These paddings are in pixels, converted from dp. On a density of 2.0, 12 becomes 24 and
        // 5 becomes 10. Both are set before createCircleView and createCourseView run below.
        activity.paddingH = (int) (12 * dMetrics.density);
        activity.paddingV = (int) (5 * dMetrics.density);
        activity.dataList = new ArrayList<>();
        final String userId = SharedPrefs.getUserId(activity.context);

        for (int k = 0, size = collects.size(); k < size; k++) {
            Collect collect = collects.get(k);
            // Collects of any other type are skipped, with no view and no dataList entry.
            switch (collect.getType()) {
                case 1: {
                    MomCircle circle = activity.dataStore.getMomCircle(collect.getCid());
                    activity.dataList.add(circle);

                    Message message = activity.handler.obtainMessage(1);
                    message.obj = activity.createCircleView(circle);
                    message.sendToTarget();
                }
                break;
                case 0: {
                    CourseInfo course = activity.dataStore.getCourse(userId, collect.getCid());
                    activity.dataList.add(course);

                    Message message = activity.handler.obtainMessage(0);
                    message.obj = activity.createCourseView(course);
                    message.sendToTarget();
                }
                break;
            }
        }
        activity.handler.sendEmptyMessage(2);
    }

    final MyCollectActivity activity;
}
