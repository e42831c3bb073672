/*
 * Keeps the password field to what AppUtil.stripNonAlphanumeric returns and rewrites the field
 * after each change.
 */
package com.melmenia.cqym.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.melmenia.cqym.util.AppUtil;

class PasswordWatcher implements TextWatcher {

	final RegisterFragment fragment;
	
	PasswordWatcher(RegisterFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 只能输入字母和数字
		String originValue = fragment.passwordEdit.getText().toString();
		String currentValue = AppUtil.stripNonAlphanumeric(originValue);
		// The field is rewritten only on a difference. setText fires onTextChanged again, and this
		// check lets that second pass end the loop.
		if (!originValue.equals(currentValue)) {
			fragment.passwordEdit.setText(currentValue);
			// The cursor moves to the end so typing carries on after the kept text.
			fragment.passwordEdit.setSelection(currentValue.length());
		}
	}

}
