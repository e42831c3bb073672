/*
 * Parses one page of circle messages, stores it under circleId and widens the shown range. A page
 * counts only when the status equals NetCode.SUCCESS and the list is non-null and not empty. Then
 * lastMsgId is filled when blank, pageIndex grows, saveMsgs gets the refresh flag and
 * updateMsgs(start, count + size) runs.
 */
package com.melmenia.cqym.activity;

import com.google.gson.Gson;
import com.melmenia.cqym.model.Msg;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class MsgListParseTask implements Runnable {
	final MsgListLoadCallback owner;
	private final Object value;
	private final boolean refresh;
	private final int start;
	private final int count;

	MsgListParseTask(MsgListLoadCallback owner, Object value, boolean
		refresh, int start, int count) {
		this.owner = owner;
		this.value = value;
		this.refresh = refresh;
		this.start = start;
		this.count = count;
	}

	@Override
	public void run() {
		// loaded marks a non-empty page. Without it, a first load falls back to the cached updateMsgs(0, 9).
		boolean loaded = false;
		try {
			JSONObject jo = new JSONObject((String) value);
			int retCode = jo.getInt("stauts");
			if (retCode == NetCode.SUCCESS.getCode()) {
				String data = jo.getString("data");
				Gson gson = new Gson();
				ArrayList<Msg> lists = gson.fromJson(data, new MsgListTypeToken(this).getType());
				if (lists != null && !lists.isEmpty()) {
					loaded = true;
					if (AppUtil.isBlank(owner.activity.lastMsgId)) {
						owner.activity.lastMsgId = lists.get(0).getCreateTime();
					}
					// Example: start 0, count 10 and 10 messages fetched make pageIndex grow by 10
					// and call updateMsgs(0, 20).
					owner.activity.pageIndex += lists.size();
					owner.activity.dataStore.saveMsgs(lists, owner.activity.circleId, false, refresh);
					owner.activity.updateMsgs(start, count + lists.size());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// A load-more has refresh set to false. When it fails or returns nothing, no
			// updateMsgs call is made and the list stays as it was.
			if (!loaded && refresh) {
				owner.activity.updateMsgs(0, 9);
			}
		}
	}
}
