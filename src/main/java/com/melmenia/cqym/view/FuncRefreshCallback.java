/*
 * Logs the fragment's user out when the boolean result is true; false leaves the session as it is.
 */
package com.melmenia.cqym.view;

import com.melmenia.cqym.model.ICallback;

class FuncRefreshCallback implements ICallback {
	final FuncFragment fragment;

	FuncRefreshCallback(FuncFragment funcfragment) {
		fragment = funcfragment;
	}

	@Override
	public void callBack(Object result) {
		if ((Boolean) result) {
			fragment.logout();
		}
	}
}
