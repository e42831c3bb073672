/*
 * Handles the reply to a resend-code request. On success it stores the request's session id. On
 * failure it shows the status and stops the resend countdown so the button works again.
 */
package com.melmenia.cqym.view;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ResendCodeCallback implements ICallback {

	final RegisterFragment fragment;
	
	ResendCodeCallback(RegisterFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void callBack(Object result) {
		try {
			// A null result leaves the countdown running.
			if (result != null) {
				JSONObject json = new JSONObject((String) result);
				int code = json.getInt("stauts");
				if (code == NetCode.SUCCESS.getCode()) { // 获取验证码成功
					fragment.sessionId = fragment.request.getSessionId();
				}else{
					AppUtil.showToast(fragment.getActivity(), NetCode.valueOfCode(code).getName());
					fragment.resetAgainCountdown();
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
