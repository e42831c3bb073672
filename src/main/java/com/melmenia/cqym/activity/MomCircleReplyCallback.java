/*
 * Reads the status from a non-null reply. On success it resets paging and reloads as many messages
 * as the list holds.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class MomCircleReplyCallback implements ICallback {
	final MomCircleDetailActivity activity;

	MomCircleReplyCallback(MomCircleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack(Object result) {
		if (result != null) {
			try {
				JSONObject jo = new JSONObject((String) result);
				int retCode = jo.getInt("stauts");
				if (retCode == NetCode.SUCCESS.getCode()) {
					// Clearing pageIndex and lastMsgId resets the paging state. loadMsgs then asks
					// again for the current count, so 25 loaded messages request 25.
					activity.pageIndex = 0;
					activity.lastMsgId = null;
					activity.loadMsgs(0, activity.msgs.size(), false);
				}
				// The toast shows the name for any status, failures included. A JSON error only
				// prints a trace.
				AppUtil.showToast(activity.context, NetCode.valueOfCode(retCode).getName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
