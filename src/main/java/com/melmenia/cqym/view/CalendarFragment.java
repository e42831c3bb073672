/*
 * Builds the calendar page of reminders. onCreateView inflates the calendar and the two per-day
 * lists. onActivityCreated then points the calendar at today, hooks the date and month listeners,
 * starts a background MonthDataTask and fills today's lists. refreshDay empties both lists,
 * retitles them as "today" or with the chosen day of month, then calls loadRemindsForDay.
 * loadMonthDates reads one month from the database and returns two lists of Calendars: unread
 * reminder dates first, menstrual-week dates second. initCalendar needs the views found in
 * onCreateView, so it cannot run earlier.
 */
package com.melmenia.cqym.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.calendar.CalendarView;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.Remind;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 提醒中的日历
 */
public class CalendarFragment extends BaseRemindFragment {

	CalendarView calendarView;
	/** 未读提醒的标题 */
	private TextView undoTitle;
	/** 接收提醒的标题 */
	private TextView receiveTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.calendar, container, false);
		calendarView = (CalendarView) root.findViewById(R.id.calendar);

		// These two layouts are not declared in this class, so they come from BaseRemindFragment;
		// refreshDay clears them before each day is loaded.
		undoLayout = (LinearLayout) root.findViewById(R.id.oneday_undo);
		receiveLayout = (LinearLayout) root.findViewById(R.id.oneday_receive);

		undoTitle = (TextView) root.findViewById(R.id.undo_title);
		receiveTitle = (TextView) root.findViewById(R.id.receive_title);

		// Fake bold on the paint makes both titles bold without switching to a bold typeface.
		undoTitle.getPaint().setFakeBoldText(true);
		receiveTitle.getPaint().setFakeBoldText(true);

		return root;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	} 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// By now onCreateView has found the views and the fragment has its activity, which
		// initCalendar and the month task both use.
		initCalendar();
	}

	/**
	 * 初始化
	 */
	private void initCalendar() {
		calendarView.setBackgroundColor(getResources().getColor(
				R.color.calendar_bg));

		Date date = new Date();
		calendarView.setDate(date);
		calendarView.setOnDateSelectedListener(new CalendarDateListener(this));
		calendarView.setOnMonthChangedListener(new CalendarMonthListener(this));
		// Month marks load on the shared task pool while refreshDay fills today's lists at once on
		// this thread.
		new MonthDataTask(this, new Date()).executeOnExecutor(ThreadPools.taskPool);

		// 添加当天的提醒
		refreshDay(date);
	}

	/**
	 * 刷新某一天的提醒数据
	 */
	final void refreshDay(Date date) {

		// 清除当前页面的所有提醒数据
		receiveLayout.removeAllViews();
		undoLayout.removeAllViews();

		// 调整提醒的标题
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// The one-argument isSameDay picks the fixed "today" titles; any other day gets its day of
		// month formatted into the title, so the 5th fills 5 into oneday_undo and oneday_receive.
		if (DateUtil.isSameDay(date)) {
			undoTitle.setText(getString(R.string.today_undo));
			receiveTitle.setText(getString(R.string.today_receive));
		} else {
			undoTitle.setText(String.format(getString(R.string.oneday_undo),
					calendar.get(Calendar.DAY_OF_MONTH)));
			receiveTitle.setText(String.format(
					getString(R.string.oneday_receive),
					calendar.get(Calendar.DAY_OF_MONTH)));
		}

		// 加载当前所属日期的提醒和非提醒
		loadRemindsForDay(date);
	}

	/**
	 * 加载月份的提醒和特殊日期数据
	 *
	 * @return
	 */
	final ArrayList<ArrayList<Calendar>> loadMonthDates(int year, int month) {
		AppDatabase dataManager = AppDatabase.getInstance(getActivity());
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		// Months are zero-based as in java.util.Calendar, and the time of day stays at the current
		// time. end uses the month's real length, so a 30-day month ends on day 30.
		start.set(year, month, 1);
		end.set(year, month, start.getActualMaximum(Calendar.DAY_OF_MONTH));
		ArrayList<Remind> reminds = dataManager.getRemindsInRange(
				DateUtil.formatDate(start.getTime()),
				DateUtil.formatDate(end.getTime()));

		// The result always holds two lists in a fixed order: index 0 is reminder dates, index 1
		// is special dates; either may be empty.
		ArrayList<ArrayList<Calendar>> dates = new ArrayList<>(2);
		ArrayList<Calendar> remindDates = new ArrayList<>();
		// A null or empty query result leaves the first list empty; only reminds not yet received
		// are marked, each by its parsed creation time.
		if (reminds != null && !reminds.isEmpty()) {
			int size = reminds.size();
			for (int i = 0; i < size; i++) {
				Remind remind = reminds.get(i);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(DateUtil.parseDate(remind.getCreateTime()));
				if (!remind.isReceived()) {
					remindDates.add(calendar);
				}
			}
		}
		dates.add(remindDates);

		ArrayList<Calendar> specialDates = new ArrayList<>();
		String menstrualDate = SharedPrefs.getMenstrualDate(getActivity());
		int[] weekAndDay = DateUtil.getWeekAndDay(menstrualDate);
		// weekAndDay holds the week first; when it is null or not exactly two long, the special
		// list stays empty.
		if (weekAndDay != null && weekAndDay.length == 2) {
			int week = weekAndDay[0];
			Date date = DateUtil.parseDate(menstrualDate);
			// Marks the whole week-th week after the stored date. For week 3 the offset is 14, so
			// days 14 to 20 after menstrualDate are added. Adding to DAY_OF_YEAR rolls over into
			// later months and years.
			int offset = (week - 1) * 7;
			for (int i = 0; i < 7; i++) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				calendar.add(Calendar.DAY_OF_YEAR, offset + i);
				specialDates.add(calendar);
			}
		}
		dates.add(specialDates);
		return dates;
	}

}
