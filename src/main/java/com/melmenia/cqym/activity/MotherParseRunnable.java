/*
 * Parses the zone profile reply, stores it as a Mother, and refreshes the reminders and views. The
 * "data" field is itself a JSON string whose "mother" member is a further JSON string for Gson,
 * while nickName, phoneNumber and head sit beside it.
 */
package com.melmenia.cqym.activity;

import com.google.gson.Gson;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

class MotherParseRunnable implements Runnable {
		
		final ZoneDataCallback owner;
		private final Object data;

		MotherParseRunnable(ZoneDataCallback owner, Object data) {
			this.owner = owner;
			this.data = data;
		}

		@Override
		public void run() {
			try {
				JSONObject json = new JSONObject((String)data);
				// A non-success status does nothing. A missing key throws JSONException, which is
				// caught before saveMother is reached, so nothing is stored and no refresh is
				// sent.
				if (json.getInt("stauts")==NetCode.SUCCESS.getCode()) {
					String str = json.getString("data");
					json = new JSONObject(str);
					str = json.getString("mother");
					Gson gson = new Gson();
					Mother mother = gson.fromJson(str, Mother.class);
					if (mother!=null) {
						mother.setNickName(json.getString("nickName"));
						mother.setPhoneNumber(json.getString("phoneNumber"));
						mother.setHead(json.getString("head"));
						owner.activity.dataStore.saveMother(mother);
						String menstrualDate = mother.getLastMenstrualTime();
						String dueDate = mother.getConceiveTime();
						DateUtil.updateTermReminders(owner.activity.context, menstrualDate, dueDate);
						owner.activity.refreshHandler.sendEmptyMessage(0);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
