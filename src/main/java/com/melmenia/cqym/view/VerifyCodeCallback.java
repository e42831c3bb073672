/*
 * Handles the reply to the final submit. The submit button and both countdowns are restored first.
 * Then a parsed status is shown in a toast, and success moves to step 3.
 */
package com.melmenia.cqym.view;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeCallback implements ICallback {

	final RegisterFragment fragment;
	
	VerifyCodeCallback(RegisterFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void callBack(Object result) {
		
		// These run before the null check, so a request with no reply still re-enables the button
		// and resets the countdowns.
		fragment.submitButton.setEnabled(true);
		fragment.submitButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.common_button_bg_selector));
		fragment.resetCountdowns();
		
		// A null result means no response, and nothing is parsed then.
		if (result == null) return;
		try {
			JSONObject json = new JSONObject((String) result);
			int code = json.getInt("stauts");
			AppUtil.showToast(fragment.getActivity(), NetCode.valueOfCode(code).getName());
			// 提交密码信息，注册成功
			if(code == NetCode.SUCCESS.getCode()){
				fragment.showStep(3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
