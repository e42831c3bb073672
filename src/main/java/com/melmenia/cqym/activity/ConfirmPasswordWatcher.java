/*
 * Keeps the confirm-password field filtered as the user types. Each text change runs the field's
 * whole text through AppUtil.stripNonAlphanumeric and writes the result back only when it differs.
 */
package com.melmenia.cqym.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.melmenia.cqym.util.AppUtil;

class ConfirmPasswordWatcher implements TextWatcher {
	final ModifyPasswordActivity activity;

	ConfirmPasswordWatcher(ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence seq, int start, int before, int count) {
		Editable editable = activity.confirmPasswordInput.getText();
		String txtCache = editable.toString();
		String txtNew = AppUtil.stripNonAlphanumeric(txtCache);
		// The equals check ends the loop: setText fires this watcher again, and the second pass
		// finds nothing to change.
		if (!txtCache.equals(txtNew)) {
			activity.confirmPasswordInput.setText(txtNew);
			// Places the cursor after the last kept character of the rewritten text.
			activity.confirmPasswordInput.setSelection(txtNew.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence seq, int start, int count, int before) {

	}

	@Override
	public void afterTextChanged(Editable editable) {

	}
}
