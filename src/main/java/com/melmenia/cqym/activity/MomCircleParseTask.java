/*
 * Parses the circle detail reply. When the status equals NetCode.SUCCESS and the data yields a
 * non-null MomCircle, it stores the circle with saveMomCircle.
 */
package com.melmenia.cqym.activity;

import com.google.gson.Gson;
import com.melmenia.cqym.model.MomCircle;
import com.melmenia.cqym.model.NetCode;

import org.json.JSONException;
import org.json.JSONObject;

class MomCircleParseTask implements Runnable {
	final MomCircleLoadCallback owner;
	private final Object value;

	MomCircleParseTask(MomCircleLoadCallback owner, Object value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			JSONObject jo = new JSONObject((String) value);
			int retCode = jo.getInt("stauts");
			if (retCode == NetCode.SUCCESS.getCode()) {
				String data = jo.getString("data");
				Gson gson = new Gson();
				MomCircle momCircle = gson.fromJson(data, MomCircle.class);
				if (momCircle != null) {
					owner.activity.dataStore.saveMomCircle(momCircle);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Sits in finally, so what 0 reaches the handler and showDetail runs after a success
			// and also after a bad status, a null circle or a JSON error.
			owner.activity.handler.sendEmptyMessage(0);
		}
	}
}
