/*
 * Handles the reply to the first code request. Success keeps the session id, moves to step 2 and
 * starts the resend countdown at countdownSeconds. Failure shows the status in a toast.
 */
package com.melmenia.cqym.view;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeCallback implements ICallback {

	final RegisterFragment fragment;
	
	SendCodeCallback(RegisterFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void callBack(Object result) {
		// Null results and parse errors still reach the reset below, so the get-code button is
		// restored in every case.
		try {
			if (result != null) {
				JSONObject json = new JSONObject((String) result);
				int code = json.getInt("stauts");
				if (code == NetCode.SUCCESS.getCode()) { // 获取验证码成功
					fragment.sessionId = fragment.request.getSessionId();
					fragment.showStep(2);
					
					// RegisterResendHandler counts this down once per second.
					fragment.againCountdownHandler.sendEmptyMessage(fragment.countdownSeconds);
				}else{
					AppUtil.showToast(fragment.getActivity(), NetCode.valueOfCode(code).getName());					
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// 恢复获取验证码按钮
		fragment.resetCountdown();
	}

}
