/*
 * Keeps the repeated-password field alphanumeric by rewriting it whenever typing adds other
 * characters; for example, ab#1 becomes ab1.
 */
package com.melmenia.cqym.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.melmenia.cqym.util.AppUtil;

class ResetPasswordSecondInputWatcher implements TextWatcher {

	final ResetPasswordActivity activity;

	ResetPasswordSecondInputWatcher(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String content = activity.repasswordEdit.getText().toString();
		String filtered = AppUtil.stripNonAlphanumeric(content);
		if (!content.equals(filtered)) {
			// setText fires this watcher again, but the second pass finds nothing to strip and
			// stops. The cursor is then moved to the end.
			activity.repasswordEdit.setText(filtered);
			activity.repasswordEdit.setSelection(filtered.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
