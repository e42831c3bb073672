/*
 * Handles the reply to the final password change. It dismisses loading and shows the status name
 * as a toast. On success it also shows a fixed success text and closes the screen. A parse failure
 * shows a fixed failure text instead.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONObject;

class ResetPasswordFinishCallback implements ICallback {

    ResetPasswordFinishCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(Object msg) {
        activity.dismissLoading();
        try {
            JSONObject json = new JSONObject((String) msg);
            int resultCode = json.getInt("stauts");
            AppUtil.showToast(activity.context, NetCode.valueOfCode(resultCode).getName());
            // On success, two toasts are shown in turn: first the status name, then the fixed
            // text.
            if (resultCode == NetCode.SUCCESS.getCode()) {
                AppUtil.showToast(activity.context, "修改密码成功！");
                activity.finish();
            }
        } catch (Exception e) {
            AppUtil.showToast(activity.context, "修改密码失败！");
            e.printStackTrace();
        }
    }

    final ResetPasswordActivity activity;
}
