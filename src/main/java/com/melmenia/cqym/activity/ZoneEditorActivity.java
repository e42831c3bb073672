/*
 * Edits one account text field, chosen by the "zone_view_id" extra. It sets the title and input
 * limits for that field, prefills the current text and enables submit only while the text is not
 * empty. It then posts the new value to the update URL under that field's Zone tag, and
 * ZoneEditorSaveCallback gets the reply along with the submitted text.
 */
package com.melmenia.cqym.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.Zone;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.util.HashMap;

public class ZoneEditorActivity extends BaseActivity implements TextWatcher {
	
	private EditText editText;
	int viewId;
	private TextView submitView;

	@Override
	protected void initView() {
		
		setContentView(R.layout.zone_editor);
		
		// The value is -1 when the extra is missing.
		viewId = getIntent().getIntExtra("zone_view_id", -1);
		
		TextView titleView = (TextView) findViewById(R.id.common_title);
		final int strId = Zone.getStrIdByLayoutId(viewId);
		titleView.setText(getString(strId));
		
		submitView = (TextView) findViewById(R.id.common_submit);
		submitView.setText(getString(R.string.submit));
		
		View back = findViewById(R.id.common_back);
		
		editText = (EditText) findViewById(R.id.zone_edit);
		
		// Phone fields use a phone keyboard, a single line and at most 11 characters. The address
		// gets two lines and 30 characters, and every other field gets a single line and 10
		// characters.
		if(viewId == R.id.phone || viewId == R.id.father_phone) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			editText.setSingleLine();
			InputFilter[] filters = { new InputFilter.LengthFilter(11) };
			editText.setFilters(filters);
		} else if(viewId == R.id.address) {
			editText.setMaxLines(2);
			editText.setMinLines(2);
			InputFilter[] filters = { new InputFilter.LengthFilter(30) };
			editText.setFilters(filters);
		} else {
			editText.setSingleLine();
			InputFilter[] filters = { new InputFilter.LengthFilter(10) };
			editText.setFilters(filters);
		}
		
		final String content = getIntent().getStringExtra("zone_layout_content");
		if(!AppUtil.isBlank(content)) {
			editText.setText(content);
			// Puts the caret after the prefilled text.
			editText.setSelection(content.length());
		}
		
		editText.addTextChangedListener(this);
		
		back.setOnClickListener(this);
		// Submit starts disabled and grey even when the text is prefilled, because the listener is
		// added after setText; it is enabled on the first text change.
		submitView.setEnabled(false);
		submitView.setTextColor(getResources().getColor(R.color.white_pressed));
		submitView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// submit runs before the base class handles the click.
		if(v.getId() == R.id.common_submit) {
			submit();
		}
		super.onClick(v);
	}

	private void submit() {
		final String text = editText.getText().toString();
		boolean isPhoneNumberOk = true;
		// Only phone fields are validated; for example, text in the name field is sent as it is.
		if(viewId == R.id.phone || viewId == R.id.father_phone) {
			isPhoneNumberOk = AppUtil.isPhoneNumber(text);
		}
		
		if(isPhoneNumberOk) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", SharedPrefs.getToken(context));
			params.put("userId", SharedPrefs.getUserId(context));
			params.put(Zone.getTagByLayoutId(viewId), text);
			showLoading(getString(R.string.save_userinfo), false);
			HttpRequestTask request = new HttpRequestTask(context, new ZoneEditorSaveCallback(this, text));
			request.setParams(params);
			request.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance().getUpdateUserInfoUrl());
		} else {
			// An invalid phone number shows a toast and nothing is sent.
			AppUtil.showToast(context, getString(R.string.phone_num_error));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text, such as after deleting every character, disables and greys submit again.
		if(s.length() > 0) {
			submitView.setTextColor(getResources().getColor(R.color.white_selector));
			submitView.setEnabled(true);
		} else {
			submitView.setTextColor(getResources().getColor(R.color.white_pressed));
			submitView.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}
}
