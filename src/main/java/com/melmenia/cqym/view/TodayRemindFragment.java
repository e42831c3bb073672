/*
 * Shows one day's reminds on the home screen. onCreateView binds the two column layouts that the
 * base class fills. onActivityCreated picks the day from the "day" argument or uses today.
 * refreshDay then sets the headings, clears the columns and starts the load.
 */
package com.melmenia.cqym.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 首页消息栏
 * 
 */
public class TodayRemindFragment extends BaseRemindFragment {

	private TextView undoText;
	private TextView receiveText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layouts are bound here, before onActivityCreated starts a load that adds views to
		// them.
		View showRemindView = inflater.inflate(R.layout.today_remind,
				container, false);

		// 用于显示未领取消息
		undoLayout = (LinearLayout) showRemindView
				.findViewById(R.id.today_undo_layout);
		// 用于显示已领取消息
		receiveLayout = (LinearLayout) showRemindView
				.findViewById(R.id.today_receive_layout);

		undoText = (TextView) showRemindView.findViewById(R.id.today_undo_text);
		receiveText = (TextView) showRemindView
				.findViewById(R.id.today_receive_text);

		// 设置加粗
		undoText.getPaint().setFakeBoldText(true);
		receiveText.getPaint().setFakeBoldText(true);
		return showRemindView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化显示当天的提醒信息 
		unreadCount = 0; 
	
		// Any non-null "day" value becomes a string; a blank or missing one falls back to today's
		// formatted date.
		String day = null;
		Bundle bundle = getArguments();
		if (bundle != null) {
			Object value = bundle.get("day");
			if(value != null){
				day = String.valueOf(value);
			}
		}
		if(AppUtil.isBlank(day)){
			day = DateUtil.formatDate(new Date());
		}
		refreshDay(day);
	}

	private void refreshDay(String day) {
		// 设置提示
		if (DateUtil.isToday(day)) {
			undoText.setText(getString(R.string.today_undo));
			receiveText.setText(getString(R.string.today_receive));
		} else {
			// Other days are named by their day of month: for the 15th, both oneday strings are
			// formatted with 15.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(DateUtil.parseDate(day));
			int d = calendar.get(Calendar.DAY_OF_MONTH);
			undoText.setText(String.format(getString(R.string.oneday_undo), d));
			receiveText.setText(String.format(getString(R.string.oneday_receive), d));
		}
		
		// 清除旧数据
		undoLayout.removeAllViews();
		// Both columns are emptied before loading, or a refresh would append rows after the old
		// ones.
		receiveLayout.removeAllViews();
		
		// 显示当天的消息
		loadRemindsForDay(DateUtil.parseDate(day));
	}

}
