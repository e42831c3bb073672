/*
 * Builds the collection screen on the UI thread from messages sent by the load task. what 0 and 1
 * add a ready-made course or circle view, and what 2 reveals each tab that received views. what 2
 * and 3 both hide the progress layout.
 */
package com.melmenia.cqym.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MyCollectHandler implements Handler.Callback {

    MyCollectHandler(MyCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.courseContainer.addView((View) msg.obj);
                break;
            case 1:
                activity.circleContainer.addView((View) msg.obj);
                break;
            case 2:
                // A tab shows only if its container has at least one child. For example, a list of
                // circles alone leaves the course tab hidden.
                if (activity.courseContainer.getChildCount() > 0) {
                    activity.courseTab.setVisibility(View.VISIBLE);
                }

                if (activity.circleContainer.getChildCount() > 0) {
                    activity.circleTab.setVisibility(View.VISIBLE);
                }
                // falls through to hide the progress layout
            case 3:
                activity.progressLayout.setVisibility(View.GONE);
                break;
        }

        return true;
    }

    final MyCollectActivity activity;
}
