/*
 * Shows the consultation list on the UI thread. what 0 builds a ConsultAdapter over the activity's
 * consults and attaches it. It then falls through to what 1, which hides the progress layout.
 */
package com.melmenia.cqym.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melmenia.cqym.adapter.ConsultAdapter;

class MyConsultHandler implements Handler.Callback {

    MyConsultHandler(MyConsultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.adapter = new ConsultAdapter(activity.context, activity.consults);
                activity.listView.setAdapter(activity.adapter);
                // falls through to hide the progress layout
            case 1:
                activity.progressLayout.setVisibility(View.GONE);
                break;
        }

        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }

    final MyConsultActivity activity;
}
