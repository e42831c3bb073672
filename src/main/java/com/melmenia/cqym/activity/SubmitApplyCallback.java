/*
 * Handles the course application reply. Loading is dismissed first, and on success an ApplyInfo
 * built from the server id and the captured form values is stored and shown. A toast with the
 * status code's name appears for every parsed reply, success included.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ApplyInfo;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitApplyCallback implements ICallback {

	final ApplyActivity activity;
	private final String name, phone, num;
	
	SubmitApplyCallback(ApplyActivity activity, String name, String phone, String num) {
		this.activity = activity;
		this.name = name;
		this.phone = phone;
		this.num = num;
	}
	
	@Override
	public void callBack(Object data) {
		activity.dismissLoading();
		if (data!=null) {
			try {
				JSONObject json = new JSONObject((String)data);
				int code = json.getInt("stauts");
				if (code==NetCode.SUCCESS.getCode()) {
					activity.applyInfo = new ApplyInfo();
					activity.applyInfo.setRid(json.getInt("data"));
					activity.applyInfo.setCid(activity.courseId);
					activity.applyInfo.setName(name);
					activity.applyInfo.setPhone(phone);
					// num must be a decimal integer string; Integer.valueOf throws
					// NumberFormatException otherwise.
					activity.applyInfo.setNum(Integer.valueOf(num));
					// New applications start with status 0.
					activity.applyInfo.setStatus(0);
					activity.dataStore.saveCourseApply(activity.userId, activity.applyInfo, -1);
					activity.showApplyResult();
				}
				AppUtil.showToast(activity.context, NetCode.valueOfCode(code).getName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
