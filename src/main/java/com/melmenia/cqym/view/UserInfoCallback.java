package com.melmenia.cqym.view;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;

class UserInfoCallback implements ICallback {
	final LoginFragment fragment;

	UserInfoCallback(LoginFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The reply is parsed by LoginResultTask, which dismisses loading when done. A null result
	 * dismisses loading here and shows the timeout toast.
	 */
	@Override
	public void callBack(Object result) {
		if (result != null) {
			fragment.runInBackground((String) result);
		} else {
			((BaseActivity) fragment.getActivity()).dismissLoading();
			AppUtil.showToast(fragment.getActivity(), fragment.getString(R.string.login_timeout));
		}
	}

}
