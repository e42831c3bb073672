/*
 * Handles the login server reply. It hides the loading dialog, then parses the JSON string. A
 * success code stores the returned token and userId and passes them to fetchUserInfo. Any other
 * code or a parse error shows login_failed, and a null reply shows login_timeout.
 */
package com.melmenia.cqym.view;


import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback implements ICallback {
	final LoginFragment fragment;

	LoginCallback(LoginFragment loginfragment) {
		fragment = loginfragment;
	}

	@Override
	public void callBack(Object result) {

		((BaseActivity) fragment.getActivity()).dismissLoading();
		if (result != null) {
			try {
				JSONObject json = new JSONObject((String) result);
				// The status key is read as stauts, the same spelling ZonePopCallback uses.
				int code = json.getInt("stauts");
				if (code == NetCode.SUCCESS.getCode()) { // 登录成功
					String data = json.getString("data");
					// On success, a blank data field ends the login silently, with no toast and no
					// user-info fetch.
					if (!AppUtil.isBlank(data)) {
						JSONObject dataJson = new JSONObject(data);
						// getString throws when a key is missing. The catch below then ends the
						// login with the login_failed toast.
						String token = dataJson.getString("token");
						String userId = dataJson.getString("userId");
						if (!AppUtil.isBlank(token)) {
							SharedPrefs.setToken(
									fragment.getActivity(), token);
						}
						if (!AppUtil.isBlank(userId)) {
							SharedPrefs.setUserId(
									fragment.getActivity(), userId);
						}
						// The blank checks above only skip saving; fetchUserInfo still receives
						// both values, blank or not.
						fragment.fetchUserInfo(token, userId);
					}
				} else {
					AppUtil.showToast(
							fragment.getActivity(),
							fragment.getString(R.string.login_failed));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				AppUtil.showToast(fragment.getActivity(), fragment.getString(R.string.login_failed));
			}
		} else {
			AppUtil.showToast(fragment.getActivity(),
					fragment.getString(R.string.login_timeout));
		}
	}

}
