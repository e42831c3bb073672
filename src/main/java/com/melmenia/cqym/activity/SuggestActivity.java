/*
 * Suggestion form. The content is required, and the phone number is optional but must be a valid
 * phone number when given. Valid input is sent with SuggestSubmitCallback to the suggest URL. A
 * counter shows how many of the 500 allowed characters remain, turning red at 50 or fewer.
 */
package com.melmenia.cqym.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.util.HashMap;

/**
 * 建议提交页面
 */
public class SuggestActivity extends BaseActivity
		implements TextWatcher {
	/**
	 * 联系方式，可选
	 */
	private EditText phoneEdit;
	
	/**
	 * 最大输入字数
	 */
	private final int MAX_LENGTH = 500;
	
	/**
	 * 建议内容
	 */
	private EditText contentEdit;
	
	/**
	 * 剩余字数显示框
	 */
	private TextView countText;
	
	@Override
	protected void initView() {
		setContentView(R.layout.suggest);
		
		findViewById(R.id.common_back).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.common_title);
		titleView.setText(getString(R.string.suggest));
		
		TextView submitView = (TextView) findViewById(R.id.submit_suggest);
		submitView.setOnClickListener(this);
		
		contentEdit = (EditText) findViewById(R.id.content);
		contentEdit.addTextChangedListener(this);
		countText = (TextView) findViewById(R.id.suggest_text_num);
		
		phoneEdit = (EditText) findViewById(R.id.phone);
		
		countText.setText(String.valueOf(MAX_LENGTH));
		// The keyboard is hidden when the page opens.
		AppUtil.hideKeyboard(context);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.submit_suggest:
			submitSuggestion();
			break;
		}
		
		// Runs after the submit case too. Other IDs, such as the back view, are left to the base
		// class.
		super.onClick(v);
	}
	
	public void submitSuggestion() {
		String content = contentEdit.getText().toString();
		if(AppUtil.isBlank(content)) {
			AppUtil.showToast(context, getString(R.string.suggest_empty));
		} else {
			String phone = phoneEdit.getText().toString();
			// A blank phone number is accepted. A non-blank one must pass isPhoneNumber, or
			// nothing is sent.
			if(!AppUtil.isBlank(phone) && !AppUtil.isPhoneNumber(phone)) {
				AppUtil.showToast(context, getString(R.string.phone_num_error));
			} else {
				showLoading(getString(R.string.suggest_submit), false);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("content", content);
				// The phoneNumber key is left out entirely when no number was typed.
				if(!AppUtil.isBlank(phone)) {
					params.put("phoneNumber", phone);
				}
				
				ICallback callback = new SuggestSubmitCallback(this);
				HttpRequestTask requestTask = new HttpRequestTask(context, callback);
				requestTask.setParams(params);
				requestTask.executeOnExecutor(ThreadPools.taskPool,
						ApiUrls.getInstance().getSuggestUrl());
			}
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int len = s.length();
		// For example, 455 characters leave 45, which turns the count red. 400 characters leave
		// 100, which keeps the normal color.
		int leftCount = MAX_LENGTH - len;
		countText.setText(String.valueOf(leftCount));
		if(leftCount <= 50) {
			countText.setTextColor(Color.RED);
		} else {
			countText.setTextColor(getResources().getColor(R.color.content_color));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}

}
