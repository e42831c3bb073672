/*
 * Handles the reply to saving one edited zone field. Loading is dismissed, and the status name is
 * shown as a toast for any parsed reply. On success the editor returns result 1078 with the field
 * id and new text, copies the text into the matching Mother field, saves it and finishes.
 */
package com.melmenia.cqym.activity;

import android.content.Intent;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ZoneEditorSaveCallback implements ICallback {

	final ZoneEditorActivity activity;
	private final String content;
	
	ZoneEditorSaveCallback(ZoneEditorActivity activity, String content) {
		this.activity = activity;
		this.content = content;
	}
	
	@Override
	public void callBack(Object data) {
		activity.dismissLoading();
		try {
			if (data!=null) {
				int code = new JSONObject((String)data).getInt("stauts");
				AppUtil.showToast(activity.context, NetCode.valueOfCode(code).getName());
				if (code==NetCode.SUCCESS.getCode()) {
					Intent intent = new Intent();
					intent.putExtra("zone_view_id", activity.viewId);
					intent.putExtra("zone_layout_content", content);
					activity.setResult(1078, intent);
					String userId = SharedPrefs.getUserId(activity.context);
					Mother mother = activity.dataStore.findMother(userId);
					// A missing Mother is created for the current user id, so the edit is not
					// lost.
					if (mother==null) {
						mother = new Mother();
						mother.setUserId(userId);
					}
					// A viewId outside these cases leaves the Mother unchanged, but it is still
					// saved.
					switch (activity.viewId) {
					case R.id.name:
						mother.setName(content);
						break;
					case R.id.phone:
						mother.setPhoneNumber(content);
						break;
					case R.id.address:
						mother.setAddress(content);
						break;
					case R.id.nickname:
						mother.setNickName(content);
						break;
					case R.id.father_name:
						mother.setFather(content);
						break;
					case R.id.father_phone:
						mother.setPhone(content);
						break;
					}
					activity.dataStore.saveMother(mother);
					activity.finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
