/*
 * Dispatches professor screen messages to the activity on the handler's thread. One message
 * requests professor updates and the other shows the list. Other values are ignored but still
 * return true.
 */
package com.melmenia.cqym.activity;

import android.os.Handler;
import android.os.Message;

class ProfessorHandler implements Handler.Callback {

    ProfessorHandler(ProfessorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // messageLoad follows a refresh and requests the updates. messageRefresh displays the list.
        switch (msg.what) {
            case ProfessorActivity.messageLoad:
                activity.requestProfessorUpdates();
                break;
            case ProfessorActivity.messageRefresh:
                activity.showProfessors();
                break;
        }

        return true;
    }

    final ProfessorActivity activity;
}
