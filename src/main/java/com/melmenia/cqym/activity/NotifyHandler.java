package com.melmenia.cqym.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melmenia.cqym.adapter.NotifyAdapter;

/**
 * Shows notifications on the UI thread. what 0 sets a new NotifyAdapter over the activity's
 * notifies. It then falls through to what 1, which hides the progress layout.
 */
class NotifyHandler implements Handler.Callback {

    NotifyHandler(NotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.listView.setAdapter(new NotifyAdapter(activity.context, activity.notifies));
                // falls through to hide the progress layout
            case 1:
                activity.progressLayout.setVisibility(View.GONE);
                break;
        }

        // Returning true keeps the Handler from also running its own handleMessage.
        return true;
    }

    final NotifyActivity activity;
}
