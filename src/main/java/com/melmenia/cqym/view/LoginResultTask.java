/*
 * Handles a login response. When the status code equals NetCode.SUCCESS, it builds a Mother from
 * the data's mother JSON and fills nickname, phone number and head from the fields beside it. It
 * then saves the Mother and updates the term reminders from the last menstrual and conceive times.
 * The finally block always hides the loading dialog and finishes the fragment's activity, so a
 * failed status or malformed JSON still closes the screen.
 */
package com.melmenia.cqym.view;

import com.google.gson.Gson;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.activity.BaseApplication;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResultTask implements Runnable {
    final LoginFragment fragment;
	private final String json;

	LoginResultTask(LoginFragment fragment, String json) {
	    this.fragment = fragment;
		this.json = json;
	}

	@Override
	public void run() {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getInt("stauts") == NetCode.SUCCESS.getCode()) {
				String data = jsonObject.getString("data");
				JSONObject dataJson = new JSONObject(data);
				String motherStr = dataJson.getString("mother");

				// Gson fills only the fields present in the mother JSON; the three set calls then
				// copy values from the outer data object, and a missing key throws into the catch.
				Mother mother = new Gson().fromJson(motherStr, Mother.class); 
				mother.setNickName(dataJson.getString("nickName"));
				mother.setPhoneNumber(dataJson.getString("phoneNumber"));
				mother.setHead(dataJson.getString("head"));

				// 保存用户信息
				AppDatabase.getInstance(BaseApplication.getAppContext()).saveMother(mother);
				// 更新月经和词条提醒
				DateUtil.updateTermReminders(fragment.getActivity(), mother.getLastMenstrualTime(), mother.getConceiveTime());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally{
			((BaseActivity)fragment.getActivity()).dismissLoading();
			fragment.getActivity().finish();
		}
	}
}
