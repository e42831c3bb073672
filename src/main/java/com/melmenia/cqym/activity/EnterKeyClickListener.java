/*
 * Makes the keyboard's Done action press the given view through performClick.
 */
package com.melmenia.cqym.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EnterKeyClickListener implements TextView.OnEditorActionListener {

	final ApplyActivity activity;
	private final View view;

	EnterKeyClickListener(ApplyActivity activity,View view) {
	
		this.activity = activity;
		this.view = view;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (EditorInfo.IME_ACTION_DONE == actionId) {
			view.performClick();
			return true;
		}
		// Every other action is also reported as consumed, so the editor's default handling never
		// runs for any action.
		return true;
	}
}
