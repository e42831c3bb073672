/*
 * Handles the reply to the popup's submission. It parses the JSON and toasts the name of its
 * status code. On success, it copies the input text into the hint view, when there is one, and
 * closes the popup.
 */
package com.melmenia.cqym.view;


import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ZonePopCallback implements ICallback {
	final ZonePopView popView;

	ZonePopCallback(ZonePopView zonepopview) {
		popView = zonepopview;
	}

	@Override
	public void callBack(Object result) {
		// A null reply or a parse error still reaches dismissLoading, which sits after this block;
		// the cast requires context to be a BaseActivity.
		if (result != null) {
			try {
				JSONObject json = new JSONObject((String) result);

				int code = json.getInt("stauts");
				AppUtil.showToast(popView.context,
						NetCode.valueOfCode(code).getName());
				if (code == NetCode.SUCCESS.getCode()) { // 成功
					if (popView.hintView != null) {
						popView.hintView.setText(popView.inputView.getText()
								.toString());
					}
					popView.close();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		((BaseActivity) popView.context).dismissLoading();
	}

}
