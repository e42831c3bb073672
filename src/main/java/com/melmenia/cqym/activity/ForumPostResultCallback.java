package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ForumPostResultCallback implements ICallback {
	final ForumPostCallback owner;

	ForumPostResultCallback(ForumPostCallback owner) {
		this.owner = owner;
	}

	/**
	 * On success, offset and sort are cleared and as many messages as are listed get reloaded.
	 * The toast names every status, and JSON errors are only printed.
	 */
	@Override
	public void callBack(Object result) {
		if (result != null) {
			try {
				JSONObject jo = new JSONObject(String.valueOf(result));
				int retCode = jo.getInt("stauts");
				if (retCode == NetCode.SUCCESS.getCode()) {
					owner.activity.offset = 0;
					owner.activity.sort = null;
					owner.activity.loadMore(0, owner.activity.msgList.size(), false);
				}
				AppUtil.showToast(owner.activity.context, NetCode.valueOfCode(retCode).getName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
