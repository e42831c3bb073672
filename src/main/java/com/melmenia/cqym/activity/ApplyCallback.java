/*
 * Handles the server reply to a course application. On a success status it records the application
 * for the current user and course, then leaves the screen. The status name is shown as a toast for
 * any reply that parses.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ApplyCallback implements ICallback {

    ApplyCallback(ApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(Object result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                int resultCode = json.getInt("stauts");
                if (resultCode == NetCode.SUCCESS.getCode()) {
                    activity.dataStore.saveCourseApply(activity.userId, null, activity.courseId);
                    activity.onBackPressed();
                }
                // valueOfCode runs for every parsed status, success included, so a success is
                // confirmed by its own toast.
                AppUtil.showToast(activity.context, NetCode.valueOfCode(resultCode).getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This sits outside the null check and the try, so loading is also dismissed for a null
        // result or malformed JSON.
        activity.dismissLoading();
    }

    final ApplyActivity activity;
}
