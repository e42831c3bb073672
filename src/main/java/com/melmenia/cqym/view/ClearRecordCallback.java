/*
 * Acts on a yes/no confirmation: a true result clears the stored consults through AppDatabase and
 * shows the clear_success toast, while false does nothing.
 */
package com.melmenia.cqym.view;


import com.melmenia.cqym.R;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;

class ClearRecordCallback implements ICallback {
	final FuncFragment fragment;

	ClearRecordCallback(FuncFragment funcfragment) {
		fragment = funcfragment;
	}

	@Override
	public void callBack(Object result) {
		if ((Boolean) result) {
			AppDatabase.getInstance(fragment.getActivity())
					.clearConsults();
			AppUtil.showToast(
					fragment.getActivity(),
					fragment.getString(R.string.clear_success));
		}
	}

}
