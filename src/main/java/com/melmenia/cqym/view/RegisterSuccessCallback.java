/*
 * Handles the registration reply. Each parsed status is shown by name in a toast. On success the
 * user goes back to the login screen and the form and session are cleared.
 */
package com.melmenia.cqym.view;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.LoginActivity;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterSuccessCallback implements ICallback{
	
	final RegisterFragment fragment;
	
	RegisterSuccessCallback(RegisterFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void callBack(Object result) {
		// A null result does nothing: no toast, and the fields stay as they are.
		if (result != null) {
			try {
				JSONObject json = new JSONObject((String) result);
				int code = json.getInt("stauts");
				AppUtil.showToast(fragment.getActivity(), NetCode.valueOfCode(code).getName());
				if (code == NetCode.SUCCESS.getCode()) {
					// Back navigation reuses LoginActivity.onClick with the common_back view, so
					// the host activity must be a LoginActivity.
					AppUtil.showToast(fragment.getActivity(), fragment.getString(R.string.register_success));
					// 手动回退至登陆界面
					((LoginActivity)fragment.getActivity()).onClick(fragment.getActivity()
							.findViewById(R.id.common_back));
					// 清空输入的内容
					fragment.phoneEdit.setText("");
					fragment.codeEdit.setText("");
					fragment.passwordEdit.setText("");
					fragment.repasswordEdit.setText("");
					// Clearing sessionId drops the session that came with the used code.
					fragment.sessionId = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	}

}
