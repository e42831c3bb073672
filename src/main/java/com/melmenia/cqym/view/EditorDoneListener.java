/*
 * Any editor action on the field, whatever its actionId, acts as a tap on the get-code button;
 * returning true marks the action consumed.
 */
package com.melmenia.cqym.view;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 软键盘事件监听
 * 
 */
class EditorDoneListener implements TextView.OnEditorActionListener {

	final RegisterFragment fragment;

	EditorDoneListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		fragment.getCodeButton.performClick();
		return true;
	}

}
