/*
 * Handles the reply to a verification code request. On a success status it copies the verify token
 * from the request task, then enables the code field and the submit button with the normal button
 * background. Any other status is shown as a toast. Null replies are ignored, and errors are only
 * logged.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONObject;

class ResetPasswordCodeCallback implements ICallback {

    ResetPasswordCodeCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(Object msg) {
        if (msg != null) {
            try {
                JSONObject json = new JSONObject((String) msg);
                int resultCode = json.getInt("stauts");
                if (resultCode == NetCode.SUCCESS.getCode()) {
                    // The token comes from the request task, not from the reply JSON.
                    activity.verifyToken = activity.requestTask.getVerifyToken();
                    activity.verifyCodeEdit.setEnabled(true);
                    activity.submitCodeButton.setEnabled(true);
                    activity.submitCodeButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.common_button_bg_selector));
                } else {
                    AppUtil.showToast(activity.context, NetCode.valueOfCode(resultCode).getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final ResetPasswordActivity activity;
}
