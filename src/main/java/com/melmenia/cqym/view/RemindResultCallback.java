/*
 * Moves a result to the UI thread by posting a RemindUiRunnable on the host RemindActivity, so the
 * caller may call back from any thread.
 */
package com.melmenia.cqym.view;

import com.melmenia.cqym.activity.RemindActivity;
import com.melmenia.cqym.model.ICallback;

class RemindResultCallback implements ICallback {

	final RemindFragment fragment;

	RemindResultCallback(RemindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void callBack(final Object result) {
		((RemindActivity) fragment.getActivity())
				.runOnUiThread(new RemindUiRunnable(this, result));
	}

}
