/*
 * Handles the reply to a password change. It hides the loading dialog, parses the JSON reply, and
 * toasts the name of its status code; on success it also toasts a confirmation and closes the
 * screen, so two toasts appear.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONObject;

class ModifyPasswordCallback implements ICallback {
	
	final ModifyPasswordActivity activity;

	ModifyPasswordCallback(ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack(Object data) {
		activity.dismissLoading();
		try {
			JSONObject result = new JSONObject((String) data);
			int status = result.getInt("stauts");
			AppUtil.showToast(activity.context, NetCode.valueOfCode(status).getName());
			if(status == NetCode.SUCCESS.getCode()) {
				AppUtil.showToast(activity.context, "修改密码成功！");
				activity.finish();
			}
		} catch (Exception e) {
			// Any exception while parsing the reply or showing its status, such as a null or
			// non-JSON reply, shows the failure toast instead.
			AppUtil.showToast(activity.context, "修改密码失败！");
			e.printStackTrace();
		}
	}
}
