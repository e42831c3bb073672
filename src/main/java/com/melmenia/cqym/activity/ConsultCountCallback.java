/*
 * Parses a JSON reply string and, when its "stauts" value equals the success code, stores the
 * integer under "data" in the consult activity's page field. A null reply is ignored, and bad JSON
 * only prints a stack trace.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;

import org.json.JSONException;
import org.json.JSONObject;

class ConsultCountCallback implements ICallback {
	
	final ConsultActivity activity;

	ConsultCountCallback(ConsultActivity activity) {
	
		this.activity = activity;
	}

	@Override
	public void callBack(Object data) {
		
		String result = (String) data;
		if (result != null) {
			try {
				JSONObject object = new JSONObject(result);
				int status = object.getInt("stauts");
				if (status == NetCode.SUCCESS.getCode()) {
					activity.page = object.getInt("data");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
