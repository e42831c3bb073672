package com.melmenia.cqym.activity;

import android.os.Handler;
import android.os.Message;

class ProfessorHandler implements Handler.Callback {

    ProfessorHandler(ProfessorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A what of 0 follows a refresh and requests the updates. 1 displays the list.
        switch (msg.what) {
            case 0:
                activity.requestProfessorUpdates();
                break;
            case 1:
                activity.showProfessors();
                break;
        }

        return true;
    }

    final ProfessorActivity activity;
}
