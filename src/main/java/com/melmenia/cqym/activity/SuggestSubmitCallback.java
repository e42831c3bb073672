/*
 * On a successful suggestion reply, shows a success toast and leaves the screen; any other status
 * stays silent.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class SuggestSubmitCallback implements ICallback {

	final SuggestActivity activity;
	
	SuggestSubmitCallback(SuggestActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void callBack(Object data) {
		try {
			if (data!=null && 
					new JSONObject((String)data).getInt("stauts")==NetCode.SUCCESS.getCode()) {
				AppUtil.showToast(activity.context, activity.getString(R.string.suggest_success));
				activity.onBackPressed();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Dismissal sits after the try, so it runs alike for null data, failed statuses and
		// unparseable replies.
		activity.dismissLoading();
	}

}
