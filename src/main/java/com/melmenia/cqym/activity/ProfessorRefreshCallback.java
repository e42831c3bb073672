package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;

class ProfessorRefreshCallback implements ICallback {

    ProfessorRefreshCallback(ProfessorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(Object content) {
        if (content != null) {
            activity.runInBackground((String) content, false);
        }

        // Sent even on null content, so the updates are requested after every refresh.
        activity.handler.sendEmptyMessage(ProfessorActivity.messageLoad);
    }

    final ProfessorActivity activity;
}
