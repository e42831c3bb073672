/*
 * Lets the user pick a reminder date and type its content, checks both, stores a Remind through
 * AppDatabase and clears the form. onCreateView wires the date label and submit button to onClick
 * and the editor to the TextWatcher methods, so it must run before any of them. The date label is
 * both the tap target that opens the picker and the text saveRemind reads the date from. The
 * remaining-character counter is recomputed on every edit.
 */
package com.melmenia.cqym.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.Remind;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;

public class AddRemindFragment extends Fragment implements TextWatcher,View.OnClickListener {

	/**
	 * Budget used only by the counter display; with 12 characters typed the counter shows 188.
	 */
	private final int maxLength = 200; 
	private TextView dateText; 
	private EditText contentEdit; 
	private TextView textNumText; 
	private ColorStateList textNumColors;
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_remind, container, false);
		dateText = (TextView) view.findViewById(R.id.remind_date);
		contentEdit = (EditText) view.findViewById(R.id.remind_content);
		TextView submit = (TextView) view.findViewById(R.id.common_submit);
		textNumText= (TextView) view.findViewById(R.id.suggest_text_num);
		// Captured once so onTextChanged can restore the layout's own colours after showing the
		// count in red.
		textNumColors = textNumText.getTextColors();
		dateText.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		contentEdit.addTextChangedListener(this); 
		return view;
	}
	

	private void saveRemind() {
		String date = dateText.getText().toString(); 
		String content = contentEdit.getText().toString(); 
		// The date is checked first, so with both fields empty only the date prompt appears.
		if (AppUtil.isBlank(date)) {
			AppUtil.showToast(getActivity(), getString(R.string.input_remind_date)); 
			return;
		}
		if (AppUtil.isBlank(content)) {
			AppUtil.showToast(getActivity(), getString(R.string.input_remind_content)); 
			return;
		}
		
		Remind remind = new Remind(); 
		// Content is trimmed only after the blank check, while the date is stored exactly as the
		// label shows it.
		remind.setContent(content.trim()); 
		remind.setCreateTime(date); 
		
		AppDatabase.getInstance(getActivity()).saveRemind(remind); 
		
		AppUtil.showToast(getActivity(), getString(R.string.add_remind_success)); 
		
		// Clearing the date means a second tap on submit stops at the date check instead of saving
		// the same reminder again.
		dateText.setText(""); 
		contentEdit.setText(""); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_date:
			// The picker writes its result into dateText and allows dates from the start of today
			// to the end of the stored due date's day.
			DateUtil.showDatePicker(getActivity(), dateText, DateUtil.getTodayStartMillis(), 
					DateUtil.getEndOfDayMillis(SharedPrefs.getDueDate(getActivity())), null);
			break;
		case R.id.common_submit:
			saveRemind(); 
			break;
		default:
			break;
		}
	}

	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//剩余可输入字数
		int balance = maxLength - s.length();
		textNumText.setText(String.valueOf(balance));
		
		// At 20 or fewer left, the count turns red. For example, 185 characters typed gives 15,
		// which is red. Above 20 it takes its first colour again.
		if (balance <= 20) {                    //剩余字数不多时显示为红色,以示提醒
			textNumText.setTextColor(Color.RED);
		} else {
			textNumText.setTextColor(textNumColors);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}
}
