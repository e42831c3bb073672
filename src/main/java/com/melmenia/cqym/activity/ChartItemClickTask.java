/*
 * Retries one chat item when run: states 1 and 2, read from the item view's tag, go to the send
 * view's uploadFile with the item's string tag, and every other state goes to the activity's
 * sendMessage.
 */
package com.melmenia.cqym.activity;

import android.view.View;

import com.melmenia.cqym.R;

class ChartItemClickTask implements Runnable {

    private final Object view;
    
    final ConsultErrorCallback host;
    
    ChartItemClickTask(ConsultErrorCallback host, Object view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public void run() {
        View layConsultItem = (View) view;
        // Unboxing throws NullPointerException if this state tag was never set on the view.
        int state = (Integer)layConsultItem.getTag(R.id.chart_layout_state);
        String tag = (String) layConsultItem.getTag(R.id.chart_layout);

        if(state == 2) {
            host.activity.sendView.uploadFile(tag, state, layConsultItem);
        } else if(state == 1) {
            host.activity.sendView.uploadFile(tag, state, layConsultItem);
        } else {
            host.activity.sendMessage(tag, layConsultItem);
        }
    }
}
