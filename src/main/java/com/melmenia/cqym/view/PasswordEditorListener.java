package com.melmenia.cqym.view;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 密码框软键盘事件监听
 * 
 */
class PasswordEditorListener implements TextView.OnEditorActionListener {

	final LoginFragment fragment;

	PasswordEditorListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Every editor action, whatever actionId is, triggers login. Returning true consumes it.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		fragment.login();
		return true;
	}

}
