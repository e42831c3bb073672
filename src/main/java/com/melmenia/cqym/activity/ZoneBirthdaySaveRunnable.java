/*
 * Handles the reply to a zone field update, run through ThreadPools by ZoneBirthdayUpdateCallback.
 * Null data does nothing at all. Otherwise the status code's name is shown as a toast, and a
 * successful birthday update stores the birthday view's text on the user's Mother.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ZoneBirthdaySaveRunnable implements Runnable {
		
		final ZoneBirthdayUpdateCallback owner;
		private final Object data;
		private final int viewId;

		ZoneBirthdaySaveRunnable(ZoneBirthdayUpdateCallback owner, Object data, int viewId) {
			this.owner = owner;
			this.data = data;
			this.viewId = viewId;
		}

		@Override
		public void run() {
			if (data!=null) {
				try {
					int code = new JSONObject((String)data).getInt("stauts");
					// Only a successful birthday update touches storage; other fields still get the
					// status toast.
					if (code==NetCode.SUCCESS.getCode()&&viewId==R.id.birthday) {
						String userId = SharedPrefs.getUserId(owner.activity.context);
						Mother mother = owner.activity.dataStore.findMother(userId);
						// With no stored Mother yet, a new one is created for this user id, so the
						// birthday is still saved.
						if (mother==null) {
							mother = new Mother();
							mother.setUserId(userId);
						}
						mother.setBirthday(owner.activity.birthdayView.getText().toString());
						owner.activity.dataStore.saveMother(mother);
					}
					AppUtil.showToast(owner.activity.context, NetCode.valueOfCode(code).getName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
