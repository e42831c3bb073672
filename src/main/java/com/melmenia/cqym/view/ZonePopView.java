/*
 * Popup for editing one user field. Typing enables the submit button only while the input is
 * non-empty. Submit sends the text under fieldKey, with the stored token and user id, to the
 * user-info URL; it shows a loading dialog and reports through ZonePopCallback. close clears
 * focus, hides the keyboard, nulls the input and field key, then dismisses.
 */
package com.melmenia.cqym.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.util.HashMap;

public class ZonePopView extends PopupWindow implements TextWatcher,
		View.OnClickListener {
	EditText inputView;
	/** 提示的文字 */
	TextView hintView;
	/** 要保存的字段名 */
	private String fieldKey;

	private TextView submitButton;
	Context context;

	/**
	 * 关闭弹窗
	 */
	public void close() {
		inputView.clearFocus();
		// inputView and fieldKey are nulled here, so both must be set again before the popup is
		// shown and submitted again.
		inputView = null;
		AppUtil.hideKeyboard(context);
		fieldKey = null;
		dismiss();
	}

	/**
	 * 保存用户输入的字段
	 */
	private void saveField(String value) {
		// Blank input sends nothing and shows no loading dialog.
		if (AppUtil.isBlank(value)) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("token", SharedPrefs.getToken(context));
		params.put("userId", SharedPrefs.getUserId(context));
		// fieldKey supplies the request parameter name for the edited value, so it must be set
		// before saving.
		params.put(fieldKey, value);

		((BaseActivity) context).showLoading(context.getString(R.string.save_userinfo), false);
		HttpRequestTask httpTask = new HttpRequestTask(context, new ZonePopCallback(this));
		httpTask.setParams(params);
		// The request runs on the shared task pool; the popup stays open, and the loading dialog
		// is up until the callback handles the result.
		httpTask.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance().getUserInfoUrl());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_submit:
			saveField(inputView.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text disables submit and any character enables it, so saveField is reached from a
		// click only with some input.
		if (s.length() > 0) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
