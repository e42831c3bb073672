/*
 * Lets the logged-in user apply for one course and cancel that application. initView reads the
 * user id and the intent's course id, looks up a stored application, and shows either the entry
 * form or the result view by switching two layouts. Submitting checks the fields and the places
 * left, then posts the form through HttpRequestTask with SubmitApplyCallback. In the result view,
 * the top button opens a confirm dialog with ApplyResultCallback, and cancelApply sends the cancel
 * request with ApplyCallback.
 */
package com.melmenia.cqym.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.ApplyInfo;
import com.melmenia.cqym.model.CourseInfo;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.util.HashMap;

public class ApplyActivity extends BaseActivity {
	String userId;
	int courseId;
	ApplyInfo applyInfo;
	private TextView notifyText,statusText,submitButton;
	private EditText nameEdit,phoneEdit,numEdit;
	private TextView nameText,phoneText,numText;
	private TextView titleText,courseNotifyText;
	private LinearLayout editLayout;
	private RelativeLayout resultLayout;

	@Override
	protected void initView() {
		setContentView(R.layout.apply);
		userId = SharedPrefs.getUserId(context);
		// The course id is -1 when the intent carries none, and that value is passed unchanged to
		// every data store lookup and request below.
		courseId = getIntent().getIntExtra("course_id", -1);
		applyInfo = dataStore.getCourseApply(userId,courseId);
		editLayout = (LinearLayout) findViewById(R.id.apply_edit);
		resultLayout = (RelativeLayout) findViewById(R.id.apply_result);
		nameEdit = (EditText) editLayout.findViewById(R.id.edit_name);
		phoneEdit = (EditText) editLayout.findViewById(R.id.edit_phone);
		numEdit = (EditText) editLayout.findViewById(R.id.edit_num);
		View applyView = editLayout.findViewById(R.id.apply);
		submitButton = (TextView) findViewById(R.id.common_submit);
		courseNotifyText = (TextView) findViewById(R.id.course_notify);
		applyView.setOnClickListener(this);
		// The editor action on the count field is given the apply view through
		// EnterKeyClickListener.
		numEdit.setOnEditorActionListener(new EnterKeyClickListener(this, applyView));
		nameText = (TextView) resultLayout.findViewById(R.id.text_name);
		phoneText = (TextView) resultLayout.findViewById(R.id.text_phone);
		numText = (TextView) resultLayout.findViewById(R.id.suggest_text_num);
		notifyText = (TextView) resultLayout.findViewById(R.id.notify);
		statusText = (TextView) resultLayout.findViewById(R.id.apply_status);
		View backView = findViewById(R.id.common_back);
		backView.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.common_title);
		nameText.getPaint().setFakeBoldText(true);
		phoneText.getPaint().setFakeBoldText(true);
		numText.getPaint().setFakeBoldText(true);
		notifyText.getPaint().setFakeBoldText(true);
		statusText.getPaint().setFakeBoldText(true);
		// No stored application for this user and course shows the empty form. Any stored one
		// shows the result with the cancel button.
		if(applyInfo == null){
			showApplyForm();
		}else{
			showApplyResult();
		}
	}

	private void showApplyForm() {
		nameEdit.clearComposingText();
		phoneText.clearComposingText();
		numText.clearComposingText();
		// On the form the top button is hidden but still takes space. It gets its text and click
		// listener only in showApplyResult.
		submitButton.setVisibility(View.INVISIBLE);
		titleText.setText(getString(R.string.apply));
		Mother user = dataStore.findMother(SharedPrefs.getUserId(context));
		if(user!=null){
			if(!AppUtil.isBlank(user.getNickName())){
				nameEdit.setText(user.getNickName());
			}
			if(!AppUtil.isBlank(user.getPhoneNumber())){
				phoneEdit.setText(user.getPhoneNumber());
			}
		}
		float coursePrice = dataStore.getCoursePrice(courseId);
		// The notice shows only for a priced course, so a price of exactly 0 hides it.
		courseNotifyText.setVisibility(coursePrice==0?View.GONE:View.VISIBLE);
		courseNotifyText.setText(String.format(getString(R.string.course_noticy),getString(R.string.app_name)));
		// The count starts at 1, which passes the checks in submitApply as long as at least one
		// place is left.
		numEdit.setText("1");
		editLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
	}

	/**
	 * This reads applyInfo directly, so it must only run once applyInfo is non-null. Each label
	 * string is joined straight to its value with no separator.
	 */
	final void showApplyResult() {
		nameText.setText(getString(R.string.name) + applyInfo.getName());
		phoneText.setText(getString(R.string.phone) + applyInfo.getPhone());
		numText.setText(getString(R.string.num)+applyInfo.getNum()+"人");
		titleText.setText(getString(R.string.apply_info));
		statusText.setText(getString(R.string.applied));
		submitButton.setText(getString(R.string.cancel));
		submitButton.setOnClickListener(this);
		// TextView.setTextSize with one argument uses scaled pixels, so this is 16sp.
		submitButton.setTextSize(16);
		editLayout.setVisibility(View.GONE);
		submitButton.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_submit:
			showConfirm(getString(R.string.apply_cancel_msg), new ApplyResultCallback(this), true);
			break;
		case R.id.apply:
			submitApply();
			break;
		}
		super.onClick(view);
	}

	/**
	 * The loading dialog cannot be dismissed by the user. Token, user id and course id are built
	 * into the URL, and ApplyCallback handles the reply.
	 */
	final void cancelApply() {
		showLoading(getString(R.string.applying_cancel),false);
		new HttpRequestTask(context,new ApplyCallback(this)).executeOnExecutor(ThreadPools.taskPool,
				ApiUrls.getInstance().cancelApplyUrl(SharedPrefs.getToken(context), SharedPrefs.getUserId(context), courseId));
	}
	

	/**
	 * The checks run in this order: blank name, then a blank or invalid phone, then a blank count,
	 * then the literal "0". Each failure shows a toast and returns before anything is sent.
	 */
	private void submitApply() {
		String name = nameEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		String num = numEdit.getText().toString();
		if (AppUtil.isBlank(name)) {
			AppUtil.showToast(context, getString(R.string.input_name));
			return;
		}
		if (AppUtil.isBlank(phone)||(!AppUtil.isPhoneNumber(phone))) {
			AppUtil.showToast(context, getString(R.string.input_phone));
			return;
		}
		if (AppUtil.isBlank(num)) {
			AppUtil.showToast(context, getString(R.string.input_num));
			return;
		}
		// Only the exact text "0" is refused here. Any other text goes on to Integer.valueOf
		// below.
		if("0".equals(num)){
			AppUtil.showToast(context, getString(R.string.input_num_error));
			return;
		}
		AppUtil.hideKeyboard(context);
		CourseInfo course = dataStore.getCourse(userId,courseId);
		int registrationNum = course.getRegistrationNum();
		int applyNum = course.getApplyCount();
		// Places left equal the registration number minus the current applications. For example,
		// 20 - 17 = 3, so a count of 4 is refused with a toast naming 3, while a count of 3 goes
		// ahead.
		int lastApplyNum = registrationNum-applyNum ;
		int nums = Integer.valueOf(num);
		if(lastApplyNum<nums){
			AppUtil.showToast(context, String.format(getString(R.string.last_apply_num),lastApplyNum));
			return;
		}
		showLoading(getString(R.string.applying),false);
		// The form fields travel as request parameters, not in the URL. SubmitApplyCallback also
		// receives the name, phone and count.
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("token", SharedPrefs.getToken(context));
		urlParams.put("userId", userId);
		urlParams.put("cid", String.valueOf(courseId));
		urlParams.put("num", num);
		urlParams.put("name", name);
		urlParams.put("phone", phone);
		HttpRequestTask task = new HttpRequestTask(context,new SubmitApplyCallback(this,name,phone,num));
		task.setParams(urlParams);
		task.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance().submitApplyUrl());
	}

}
