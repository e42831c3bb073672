/*
 * Builds the reminder screen around a pregnancy timeline computed from the stored date. A header
 * shows the weekday, the pregnancy age and the days of the current week, and a container below
 * switches between the day, week and add-reminder fragments. onActivityCreated shows the first tab
 * and runs RemindRefreshRunnable on the thread pool. loadPregnancyCalendar fills allDays and
 * remindDays and reports through messages to handler, which is created with this fragment and
 * dispatches to RemindFragmentHandler. The three radio buttons and checkRadio keep exactly one tab
 * marked.
 */
package com.melmenia.cqym.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 类名称：RemindFragment 类描述：提醒主界面，根据用户的预产期，规划时间轴
 * 
 */

@SuppressLint("NewApi")
public class RemindFragment extends Fragment implements OnClickListener {

	WeekView weekView;

	TextView overDaysView;

	private TextView weekLabel;

	private TextView weatherView;

	private TextView todayNotifyView;

	private RadioButton todayRadio;

	private RadioButton weekRadio;

	private RadioButton addRadio;

	private FragmentTransaction transaction;

	/**
	 * Day passed to the day-reminder tab; while it is null, that tab opens without a "day"
	 * argument.
	 */
	String selectedDay = null;

	/**
	 * Day-of-month numbers of the seven days in the current pregnancy week; remindDays holds the
	 * subset that has a stored reminder.
	 */
	ArrayList<Integer> allDays;

	ArrayList<Integer> remindDays;

	private Handler handler = new Handler(new RemindFragmentHandler(this));

	ICallback weekCallback = new RemindDateSetCallback(this);

	private ICallback dayCallback = new RemindResultCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		@SuppressLint("InflateParams")
		View view = inflater.inflate(R.layout.remind, container, false);
		weekView = (WeekView) view.findViewById(R.id.weekview);
		weekLabel = (TextView) view.findViewById(R.id.remind_week);
		overDaysView = (TextView) view.findViewById(R.id.remind_over_days);
		weatherView = (TextView) view.findViewById(R.id.weather);
		todayNotifyView = (TextView) view.findViewById(R.id.today_notify);

		todayRadio = (RadioButton) view.findViewById(R.id.today_remind);
		weekRadio = (RadioButton) view.findViewById(R.id.week_remind);
		addRadio = (RadioButton) view.findViewById(R.id.add_remind);

		todayRadio.setOnClickListener(this);
		weekRadio.setOnClickListener(this);
		addRadio.setOnClickListener(this);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both lists are created empty here, each time the activity is created.
		allDays = new ArrayList<Integer>();
		remindDays = new ArrayList<Integer>();
		weekLabel.setText(DateUtil.currentWeekday());

		// 1 shows the day reminders, anything else the week reminders
		int type = getArguments().getInt("remind_type", 2);
		// The default type is 2. callOnClick goes through onClick, so the week tab is both shown
		// and marked.
		if (1 == type)
			showDayRemind(selectedDay);
		else
			weekRadio.callOnClick();

		ThreadPools.execute(new RemindRefreshRunnable(this));
	}

	/**
	 * Message codes sent to handler: 1 when no week and day can be computed from the stored date,
	 * 2 when the week is above 40, 0 with the age label, and 3 with today's day of month once the
	 * week's days are collected.
	 */
	final void loadPregnancyCalendar() {
		/**
		 * 首先获取预产期
		 */
		String date = SharedPrefs.getMenstrualDate(getActivity());

		/**
		 * 根据预产期，查询出梯度周和天
		 */
		int[] pregnancy = DateUtil.getWeekAndDay(date);
		// Returning here also skips filling the week-day lists.
		if (pregnancy == null || pregnancy.length != 2) {
			handler.sendEmptyMessage(1);
			return;
		}

		if (pregnancy[0] > 40) {
			handler.sendEmptyMessage(2);
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append(getString(R.string.pregment));
			// The printed values are one less than the week and day: week 5, day 3 gives the
			// pregnancy prefix, 4, week, plus, 2, day; week 1 and day 1 give only the prefix.
			if (pregnancy[0] > 1) {
			    builder.append(pregnancy[0] - 1).append(getString(R.string.week));
			}  
			
			if (pregnancy[1] > 1) {
			    if (pregnancy[0] > 1)
			        builder.append(getString(R.string.plus));
			    builder.append(pregnancy[1] - 1).append(getString(R.string.day));
			}  
			
			Message msg = handler.obtainMessage(0);
			msg.obj = builder.toString();
			msg.sendToTarget();
		}

		/**
		 * 查询当周日期
		 */
		Calendar calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_MONTH);

		calendar.setTime(DateUtil.parseDate(date));
		// Moves to one day before the first day of the current pregnancy week, because the loop
		// adds a day before each read: for week 5 the offset is 27 and the loop covers days 28 to
		// 34 after the stored date. This also runs when the week is above 40.
		calendar.add(Calendar.DAY_OF_YEAR, (pregnancy[0] - 1) * 7 - 1);

		AppDatabase database = AppDatabase.getInstance(getActivity());
		int week = 7;
		for (int i = 0; i < week; i++) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			boolean checked = database.hasCheckDateRemind(DateUtil
					.formatDate(calendar.getTime()));
			// Only the day of month is stored, so a week that crosses a month end gives values
			// such as 30, 31, 1, 2.
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			if (checked)
				remindDays.add(day);

			// Every day is appended to allDays; only onActivityCreated creates the lists empty.
			allDays.add(day);
		}

		Message msg = handler.obtainMessage(3);
		msg.arg1 = today;
		msg.sendToTarget();
	}

	/**
	 * INVISIBLE rather than GONE keeps the badge's space in the layout when there is nothing to
	 * show.
	 */
	void showTodayCount(int count) {
		if (count > 0) {
			todayNotifyView.setVisibility(View.VISIBLE);
			todayNotifyView.setText(String.valueOf(count));
		} else {
			todayNotifyView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The parameter shadows the field. Each call puts a new TodayRemindFragment into the
	 * container; it gets the "day" argument only for a non-blank day and reports through
	 * dayCallback.
	 */
	void showDayRemind(String selectedDay) {
		transaction = getActivity().getSupportFragmentManager()
				.beginTransaction();

		TodayRemindFragment fragment = new TodayRemindFragment();
		fragment.setCallback(dayCallback);

		if (!AppUtil.isBlank(selectedDay)) {
			Bundle data = new Bundle();
			data.putString("day", selectedDay);
			fragment.setArguments(data);
		}

		transaction.replace(R.id.container, fragment);
		transaction.commit();
		checkRadio(todayRadio);
	}

	private void showWeekRemind() {
		transaction = getActivity().getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.container, new WeekNotifyFragment());
		transaction.commit();
	}

	private void showAddRemind() {
		transaction = getActivity().getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.container, new AddRemindFragment());
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.today_remind:
			showDayRemind(selectedDay);
			break;
		case R.id.week_remind:
			showWeekRemind();
			break;
		case R.id.add_remind:
			showAddRemind();
			break;
		}

		checkRadio(v);
	}

	/**
	 * Clears all three tabs and then checks v, which has to be a RadioButton; onClick calls it for
	 * every click, including after showDayRemind has already checked the today tab.
	 */
	public void checkRadio(View v) {
		todayRadio.setChecked(false);
		weekRadio.setChecked(false);
		addRadio.setChecked(false);
		((RadioButton) v).setChecked(true);
	}

}
