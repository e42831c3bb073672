/*
 * Reminder home page. When neither a last-menstruation date nor a due date is stored, initView
 * skips the pager. hasPregnancyInfo then posts messageInit to RemindHandler after 100 ms.
 * Otherwise initPager builds three tabs tied to a radio group: reminders, log and calendar.
 * saveUserInfo sends both stored dates with the token and user ID to the server. createThingView
 * builds a row for a named item with an optional checkbox.
 */
package com.melmenia.cqym.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.adapter.TabPagerAdapter;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;
import com.melmenia.cqym.view.CalendarFragment;
import com.melmenia.cqym.view.DatePickerPopup;
import com.melmenia.cqym.view.LogFragment;
import com.melmenia.cqym.view.RemindFragment;

import java.util.HashMap;

/**
 * 提醒主页面
 */
public class RemindActivity extends BaseActivity {

	/**
	 * Message codes processed by RemindHandler.
	 */
	static final int messageInit = 0x0;
	
	static final int messageShowPager = 0x1;
	
	Handler handler = new Handler(new RemindHandler(this));
	
	/**
	 * 日期选择弹出框
	 */
	DatePickerPopup datePicker;
	
	@Override
	protected void initView() {
		setContentView(R.layout.remind_home);
		
		// The pager is set up here only when at least one date is stored. Otherwise
		// hasPregnancyInfo has already scheduled messageInit instead.
		if(hasPregnancyInfo()) {
			initPager();
		}
	}
	
	/**
	 * 初始化
	 */
	final void initPager() {
		Intent intent = getIntent();
		// The starting tab index defaults to 0. It must be a valid child of the radio group: with
		// any other value getChildAt returns null and the setChecked call fails.
		int item = intent.getIntExtra("remind_tag", 0);
		
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		final ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(
				RemindActivity.this, radioGroup, pager);
		pagerAdapter.setTabColors(getResources().getColor(R.color.common_bg_color_deep),
				getResources().getColor(R.color.common_title_select_color));
		
		Bundle arguments = new Bundle();
		// Only the reminder page gets arguments. Its remind_type defaults to 2.
		arguments.putInt("remind_type", getIntent().getIntExtra("remind_type", 
				2));
		pagerAdapter.addPage(RemindFragment.class, arguments);
		pagerAdapter.addPage(LogFragment.class, null);
		pagerAdapter.addPage(CalendarFragment.class, null);
		
		// A limit of 3 is at least the three pages, so every tab stays alive while switching.
		pager.setOffscreenPageLimit(3);
		pager.setCurrentItem(item);
		((RadioButton)radioGroup.getChildAt(item)).setChecked(true);
		
		// 设置返回监听器
		View backView = findViewById(R.id.common_back);
		backView.setOnClickListener(this);
		
		TextView titleView = (TextView) findViewById(R.id.common_title);
		titleView.setText(getString(R.string.pregnant_calendar));
	}
	
	/**
	 * 判断是否填写过末次月经或预产期
	 * @return 如果有，返回true；否则返回false。
	 */
	private boolean hasPregnancyInfo() {
		// Returns true when at least one of the two dates is non-blank. In that case no message is
		// posted.
		boolean showPager = false;
		String lastMenstrualDate = SharedPrefs.getMenstrualDate(context);
		String dueDate = SharedPrefs.getDueDate(context);
		
		// 如果没有填写过预产期或末次月经，先填写末次月经时间或预产期
		if(AppUtil.isBlank(lastMenstrualDate) && AppUtil.isBlank(dueDate)) {
			handler.sendEmptyMessageDelayed(messageInit, 100);
		} else {
			showPager = true;
		}
		return showPager;
	}
	
	/**
	 * 保存用户信息到服务端
	 */
	final void saveUserInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Both stored dates are sent as they are, even when one of them is blank.
		params.put("lastMenstrualTime",
				SharedPrefs.getMenstrualDate(context));
		params.put("conceiveTime",
				SharedPrefs.getDueDate(context));
		params.put("token",
				SharedPrefs.getToken(context));
		params.put("userId", SharedPrefs.getUserId(context));
		
		showLoading(getString(R.string.save_userinfo), false);
		ICallback callback = new RemindDismissCallback(this);
		HttpRequestTask task = new HttpRequestTask(context, callback);
		task.setParams(params);
		task.executeOnExecutor(ThreadPools.taskPool,
				ApiUrls.getInstance().getSaveUserInfoUrl());
	}
	
	public View createThingView(final Context context, final String name, 
			boolean checked, int id, 
			OnCheckedChangeListener onCheckedChangeListener) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.today_things, null);
		
		TextView nameView = (TextView) view.findViewById(R.id.things_name);
		nameView.setText(name);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		
		// The label follows only the starting checked state. Later changes are up to the listener.
		if(checked) {
			checkBox.setText(context.getString(R.string.token));
		} else {
			checkBox.setText(context.getString(R.string.undo));
		}
		checkBox.setChecked(checked);
		
		// With no listener or a non-positive ID, the checkbox is hidden and disabled, making the
		// row display-only. Otherwise the ID is set on the checkbox so a shared listener can tell
		// the rows apart.
		if(onCheckedChangeListener == null || id <= 0) {
			checkBox.setEnabled(false);
			checkBox.setVisibility(View.GONE);
		} else {
			checkBox.setId(id);
			checkBox.setEnabled(true);
			checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
		}
		
		return view;
	}
}
