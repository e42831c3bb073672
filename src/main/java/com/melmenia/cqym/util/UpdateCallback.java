/*
 * Receives the update check result and passes it to the caller's callback, or shows a toast from
 * one of two string resources chosen by the result when there is no callback.
 */
package com.melmenia.cqym.util;

import android.content.Context;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.ICallback;

class UpdateCallback implements ICallback {

	private final ICallback callback;
	private final Context context;

	UpdateCallback(ICallback callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void callBack(Object isUpdate) {
		// The result must be a non-null Boolean, because it is cast and unboxed.
		boolean hasNew = (Boolean) isUpdate;
		if (callback != null) {// 交给回调处理
			callback.callBack(hasNew);
		} else {// 无回调时弹出提示
			AppUtil.showToast(context, hasNew ? context.getString(R.string.find_new_app) : context.getString(R.string.last_app));
		}
	}
}
