/*
 * On a true result, turns push off: it unregisters through HomeActivity, shows a toast, relabels
 * the menu row to open_push, refreshes the list and saves the disabled flag.
 */
package com.melmenia.cqym.view;


import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.HomeActivity;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;

//关闭消息推送
class ClosePushCallback implements ICallback {
	final FuncFragment fragment;
	private final int position;

	ClosePushCallback(FuncFragment funcfragment, int position) {
		fragment = funcfragment;
		this.position = position;
	}

	public void callBack(Object result) {
		if ((Boolean) result) {
			((HomeActivity) fragment.getActivity()).unregisterPush();
			AppUtil.showToast(
					fragment.getActivity(),
					fragment.getString(R.string.close_push_success));
			// Renaming the row lets FuncSettingsClickListener match open_push on the next tap and
			// route it back to togglePush.
			fragment.downTitles[position] = fragment
					.getString(R.string.open_push);
			fragment.downAdapter.notifyDataSetChanged();
			SharedPrefs.setPushEnabled(fragment.getActivity(), false);
		}
	}

}
