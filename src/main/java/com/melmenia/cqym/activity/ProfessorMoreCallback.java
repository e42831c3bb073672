/*
 * Handles a loaded professor updates page. Non-null content is parsed in the background with the
 * update flag set. Null content shows the current list directly.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;

class ProfessorMoreCallback implements ICallback {

    ProfessorMoreCallback(ProfessorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(Object content) {
        if (content != null) {
            activity.runInBackground((String) content, true);
        } else {
            activity.showProfessors();
        }
    }

    final ProfessorActivity activity;
}
