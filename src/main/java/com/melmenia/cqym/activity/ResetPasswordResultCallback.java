/*
 * Handles the reply to the code check in a password reset. It dismisses loading and shows the
 * status name as a toast. On success it hides step one and shows step two. Failures stay on step
 * one, and errors are only logged.
 */
package com.melmenia.cqym.activity;

import android.view.View;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONObject;

class ResetPasswordResultCallback implements ICallback {

    ResetPasswordResultCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(Object content) {
        // Loading is dismissed first, so it closes even when the reply cannot be parsed.
        activity.dismissLoading();
        try {
            JSONObject json = new JSONObject((String) content);
            int resultCode = json.getInt("stauts");
            AppUtil.showToast(activity.context, NetCode.valueOfCode(resultCode).getName());
            if (resultCode == NetCode.SUCCESS.getCode()) {
                activity.stepOneLayout.setVisibility(View.GONE);
                activity.stepTwoLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final ResetPasswordActivity activity;
}
