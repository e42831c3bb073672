/*
 * Robolectric tests for RemindActivity's modes and the term arithmetic in DateUtil. With no dates
 * saved, the activity asks for a due date; remind_type 1 opens the reminder home, remind_tag 1 the
 * diary and remind_tag 2 the month calendar. Tests seed SharedPrefs and AppDatabase directly, open
 * the activity, then work its views, popups and dialogs. Most dates are counted from today with
 * daysFromToday, so the checks keep working as time passes. marks reads CalendarView's private
 * date lists by reflection, drawableOf reads a day cell's bottom drawable, and call parses the
 * server's JSON answer.
 */
package com.melmenia.cqym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.melmenia.cqym.activity.ImageActivity;
import com.melmenia.cqym.activity.LoadingActivity;
import com.melmenia.cqym.activity.RemindActivity;
import com.melmenia.cqym.calendar.CalendarView;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.Log;
import com.melmenia.cqym.model.Remind;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.view.LogFragment;
import com.melmenia.cqym.view.pull.PullToRefreshListView;

import hospital.HospitalState;

/**
 * The pregnancy calendar (RemindActivity): first use asks for the due date, the reminder home,
 * the diary and the month calendar.
 */
public class RemindTest extends ServerTestBase {

	@Test
	public void firstUseTakesTheDueDateDerivesTheLastPeriodAndSavesBoth() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Logging in straight at the server and storing the token and user id makes the activity
		// see a logged-in user without the login screen.
		JSONObject login = new JSONObject(call("user/login", "username", "13800000000",
				"password", "123456").getString("data"));
		SharedPrefs.setToken(app, login.getString("token"));
		SharedPrefs.setUserId(app, "10000");
		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
		// The first-use picker is shown after a delay, so the clock is advanced 200 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(picker.isShowing());

		Calendar due = Calendar.getInstance();
		// The due date is set 200 days from today.
		due.add(Calendar.DAY_OF_YEAR, 200);
		((DatePicker) picker.getContentView().findViewById(R.id.duedate_date_picker))
				.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
		picker.getContentView().findViewById(R.id.finish).performClick();
		waitFor(() -> !picker.isShowing());

		String dueDate = DateUtil.formatDate(due.getTime());
		// shiftByTerm with false goes back one term from the due date to the last period.
		String lastPeriod = DateUtil.shiftByTerm(dueDate, false);
		assertEquals(dueDate, SharedPrefs.getDueDate(app));
		assertEquals(lastPeriod, SharedPrefs.getMenstrualDate(app));
		// The user is logged in, so both dates also reach the server, in the mother's
		// lastMenstrualTime and conceiveTime.
		JSONObject mother = new JSONObject(new JSONObject(call("user/info", "token",
				login.getString("token"), "userId", "10000").getString("data")).getString("mother"));
		assertEquals(lastPeriod, mother.getString("lastMenstrualTime"));
		assertEquals(dueDate, mother.getString("conceiveTime"));
		// A check-up reminder is created 12 weeks, 84 days, after the last period.
		Calendar week12 = Calendar.getInstance();
		week12.setTime(DateUtil.parseDate(lastPeriod));
		week12.add(Calendar.DAY_OF_YEAR, 12 * 7);
		assertTrue(AppDatabase.getInstance(app).hasCheckDateRemind(DateUtil.formatDate(week12.getTime())));
		System.out.println("== remind\n" + screen(remind));
	}

	@Test
	public void loggedOutTheLastPeriodStaysOnThePhoneAndCancellingFirstUseLeaves() {
		Application app = RuntimeEnvironment.getApplication();
		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		View picker = shadowOf(app).getLatestPopupWindow().getContentView();
		picker.findViewById(R.id.duedate_layout).performClick(); // opens the choice
		// Choosing the last-period row switches the picker to entering that date instead.
		picker.findViewById(R.id.menstrual_layout).performClick();
		Date lastPeriod = daysFromToday(-100);
		((DatePicker) picker.findViewById(R.id.menstrual_date_picker))
				.updateDate(lastPeriod.getYear() + 1900, lastPeriod.getMonth(), lastPeriod.getDate());
		picker.findViewById(R.id.finish).performClick();
		waitFor(() -> remind.findViewById(R.id.weekview) != null);
		// A last period 100 days back gives a due date 179 days ahead, and the activity stays
		// open.
		assertEquals(DateUtil.formatDate(daysFromToday(179)), SharedPrefs.getDueDate(app));
		assertFalse(remind.isFinishing());

		// With both dates cleared, the next open asks again, and cancelling that first-use picker
		// closes the activity.
		SharedPrefs.setMenstrualDate(app, null);
		SharedPrefs.setDueDate(app, null);
		RemindActivity again = Robolectric.buildActivity(RemindActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void reminderHomeShowsTheWeekTicksTodayShowsTheWeeksTipsAndAddsAReminder() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> loading.findViewById(R.id.guide_viewpager) != null); // weekly tips imported
		Application app = RuntimeEnvironment.getApplication();
		// 86 days is 12 × 7 + 2, which the screen shows as 12 weeks plus 2 days.
		String lastPeriod = DateUtil.formatDate(daysFromToday(-86)); // week 13, day 3
		// Only the last period is given, so the due date is derived and the check-up reminders are
		// built.
		DateUtil.updateTermReminders(app, lastPeriod, null);
		Remind today = new Remind();
		today.setContent("补充叶酸");
		today.setCreateTime(DateUtil.formatDate(new Date()));
		AppDatabase.getInstance(app).saveRemind(today);

		Intent intent = new Intent(app, RemindActivity.class).putExtra("remind_type", 1);
		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, intent).setup().get();
		TextView count = (TextView) remind.findViewById(R.id.today_notify);
		// today_notify counts today's reminders; the one saved above makes it 1.
		waitFor(() -> "1".equals(count.getText().toString()));
		waitFor(() -> ((TextView) remind.findViewById(R.id.remind_over_days)).getText().length() > 0);
		String shown = screen(remind);
		System.out.println("== reminders\n" + shown);
		assertTrue(shown.contains("孕12周+2天"));
		assertTrue(shown.contains("今日待办\n1、补充叶酸"));
		// The strip runs from two days ago; the check-up of week 12 falls on its first day.
		ViewGroup strip = (ViewGroup) ((ViewGroup) remind.findViewById(R.id.weekview)).getChildAt(0);
		// Child 2 is today, and its text is filled after the strip loads.
		waitFor(() -> ((TextView) strip.getChildAt(2)).getText().length() > 0);
		assertEquals(String.valueOf(daysFromToday(-2).getDate()), ((TextView) strip.getChildAt(0)).getText());
		// The week-12 check-up is 84 days after a last period 86 days back, so it falls two days
		// ago, the strip's first cell. Today is cell 2 and a plain day is cell 3.
		assertEquals(R.drawable.remind_special, drawableOf(strip.getChildAt(0)));
		assertEquals(R.drawable.remind_current, drawableOf(strip.getChildAt(2)));
		assertEquals(R.drawable.remind_normal, drawableOf(strip.getChildAt(3)));

		// Each to-do checkbox takes its reminder's database id as its view id, so the first to-do
		// row is searched for that id.
		CheckBox done = (CheckBox) ((ViewGroup) remind.findViewById(R.id.today_undo_layout)).getChildAt(0)
				.findViewById(AppDatabase.getInstance(app).getRemindsByDate(today.getCreateTime()).get(0).getId());
		// Ticking it relabels the box and marks the reminder as dealt with in the database.
		done.performClick();
		assertEquals("已完成", done.getText().toString());
		assertTrue(AppDatabase.getInstance(app).getRemindsByDate(today.getCreateTime()).get(0).isDeal());

		remind.findViewById(R.id.week_remind).performClick();
		waitFor(() -> screen(remind).contains("孕中期第13周"));

		// The add form's date picker is built from the framework clock, which the next step moves
		// to the real time.
		remind.findViewById(R.id.add_remind).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric's framework clock otherwise stands at midnight, before the picker's minimum.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		remind.findViewById(R.id.remind_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Date inAWeek = daysFromToday(7);
		// A date a week ahead is picked, and the content is saved without its surrounding spaces.
		picker.updateDate(inAWeek.getYear() + 1900, inAWeek.getMonth(), inAWeek.getDate());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) remind.findViewById(R.id.remind_content)).setText(" 预约B超 ");
		remind.findViewById(R.id.common_submit).performClick();
		assertEquals("提醒添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("预约B超", AppDatabase.getInstance(app).getRemindsByDate(DateUtil.formatDate(inAWeek)).get(0).getContent());
	}

	@Test
	public void diaryWritesAnEntryWithPhotosListsItPageByPageAndOpensIt() {
		Application app = RuntimeEnvironment.getApplication();
		// A due date 100 days ahead, with the last period derived from it.
		SharedPrefs.setDueDate(app, DateUtil.formatDate(daysFromToday(100)));
		SharedPrefs.setMenstrualDate(app, DateUtil.shiftByTerm(SharedPrefs.getDueDate(app), false));
		// Ten older entries are seeded so the first page is full.
		for (int i = 1; i <= 10; i++) {
			Log old = new Log();
			old.setMood("旧日志" + i);
			old.setDate("1月" + (10 + i));
			old.setLetter("信");
			old.setCreateTime("2026-01-" + (10 + i) + " 08:00:00");
			AppDatabase.getInstance(app).saveLog(old);
		}
		Intent intent = new Intent(app, RemindActivity.class).putExtra("remind_tag", 1);
		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, intent).setup().get();
		waitFor(() -> remind.findViewById(R.id.log_list_layout).isShown());
		PullToRefreshListView list = (PullToRefreshListView) remind.findViewById(R.id.pull_refresh_list);
		ListView rows = list.getRefreshableView();
		assertEquals(10, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		remind.findViewById(R.id.log_add).performClick();
		String today = ((TextView) remind.findViewById(R.id.log_date)).getText().toString();
		// External storage is mounted and given free blocks so photos can be added.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a card with room
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		// With the due date 100 days ahead, the countdown reads 99.
		assertEquals("99", ((TextView) remind.findViewById(R.id.birth_dist)).getText().toString());
		addPhoto(remind, "content://media/1");
		addPhoto(remind, "content://media/2");
		TextView photoCount = (TextView) remind.findViewById(R.id.upload_photos);
		waitFor(() -> "2".equals(photoCount.getText().toString()));
		GridView photos = (GridView) remind.findViewById(R.id.grid_photo);
		// Tapping the second photo opens the viewer at position 1 with both images.
		photos.performItemClick(null, 1, 0);
		Intent viewer = shadowOf(remind).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("position", 0));
		assertEquals(2, viewer.getStringArrayListExtra("images").size());
		View cell = photos.getAdapter().getView(0, null, photos);
		// A long press on the first cell offers a one-item delete popup; clicking it leaves one
		// photo.
		photos.getOnItemLongClickListener().onItemLongClick(photos, cell, 0, 0);
		PopupWindow delete = shadowOf(app).getLatestPopupWindow();
		assertEquals("删除", ((TextView) delete.getContentView()).getText().toString());
		delete.getContentView().performClick();
		assertEquals("1", photoCount.getText().toString());

		type(remind, R.id.my_mood, "开心");
		type(remind, R.id.letter_future, "宝宝你好");
		type(remind, R.id.morning_temperature, "36");
		type(remind, R.id.night_temperature, "37");
		// Weight is required; saving without it only toasts.
		remind.findViewById(R.id.log_save).performClick();
		assertEquals("请输入体重", ShadowToast.getTextOfLatestToast());
		type(remind, R.id.weight, "55");
		remind.findViewById(R.id.log_save).performClick();
		assertEquals("日志添加成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> remind.findViewById(R.id.log_list_layout).isShown());
		// The saved entry makes eleven, but the list still shows one page of 10.
		assertEquals(10, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		// The pull up at the list's end (Robolectric draws no frames to drag).
		for (Fragment page : remind.getSupportFragmentManager().getFragments()) {
			if (page instanceof LogFragment) {
				((LogFragment) page).onLoadMore(true);
			}
		}
		// Loading more brings the eleventh row.
		waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 11);

		// Position 1 is the new entry. It opens read-only, with its saved fields and its one
		// photo.
		rows.performItemClick(null, 1, 0);
		assertTrue(remind.findViewById(R.id.log_add_layout).isShown());
		assertEquals("开心", ((TextView) remind.findViewById(R.id.my_mood)).getText().toString());
		assertEquals("55", ((TextView) remind.findViewById(R.id.weight)).getText().toString());
		assertEquals("1", photoCount.getText().toString());
		assertFalse(remind.findViewById(R.id.my_mood).isEnabled());

		rows.performItemClick(null, 2, 0); // an old entry; a new one started from it is dated today
		remind.findViewById(R.id.log_add).performClick();
		assertEquals(today, ((TextView) remind.findViewById(R.id.log_date)).getText().toString());
	}

	private static void addPhoto(RemindActivity remind, String uri) {
		// The add-photo popup's album choice starts a pick for result; the picked URI is given a
		// few bytes of content and returned as RESULT_OK.
		remind.findViewById(R.id.add_photo).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.select_album).performClick();
		Intent pick = shadowOf(remind).getNextStartedActivityForResult().intent;
		shadowOf(remind.getContentResolver()).registerInputStream(Uri.parse(uri),
				new ByteArrayInputStream(new byte[] { (byte) 0x89, 'P', 'N', 'G' }));
		shadowOf(remind).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void calendarMarksTheMonthAndShowsATappedDaysReminders() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DateUtil.updateTermReminders(app, DateUtil.formatDate(daysFromToday(-86)), null);
		Calendar day = Calendar.getInstance();
		// Day 20 or day 5 is chosen so the reminder falls in this month on a day other than today.
		day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) <= 15 ? 20 : 5);
		Remind remind = new Remind();
		remind.setContent("预约B超");
		remind.setCreateTime(DateUtil.formatDate(day.getTime()));
		AppDatabase.getInstance(app).saveRemind(remind);

		Intent intent = new Intent(app, RemindActivity.class).putExtra("remind_tag", 2);
		RemindActivity activity = Robolectric.buildActivity(RemindActivity.class, intent).setup().get();
		CalendarView calendar = (CalendarView) activity.findViewById(R.id.calendar);
		waitFor(() -> !marks(calendar, "remindDates").isEmpty());
		assertTrue(marks(calendar, "remindDates").contains(day.get(Calendar.DAY_OF_MONTH)));
		assertTrue(marks(calendar, "specialDates").contains(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
		assertEquals(7, marks(calendar, "specialDates").size());

		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// The cell index is the month's first weekday counted from Sunday, plus day minus 1. For a
		// month starting on Wednesday (3), day 20 is cell 22: column 1, row 3.
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
		float density = app.getResources().getDisplayMetrics().density;
		float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7;
		// The tap lands in the cell's centre: 68 dp down to the first row, then 44 dp per row,
		// scaled by the screen density.
		float y = (68 + (cell / 7 + 0.5f) * 44) * density;
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		waitFor(() -> screen(activity).contains(day.get(Calendar.DAY_OF_MONTH) + "日待办\n1、预约B超"));
	}

	/** The days of the month that the calendar marks (its remind or special dates). */
	@SuppressWarnings("unchecked")
	private static List<Integer> marks(CalendarView calendar, String field) {
		try {
			// The lists are private fields, so reflection reads them by name; each entry is
			// reduced to its day of month.
			Field f = CalendarView.class.getDeclaredField(field);
			f.setAccessible(true);
			List<Integer> days = new ArrayList<>();
			for (Calendar c : (List<Calendar>) f.get(calendar)) {
				days.add(c.get(Calendar.DAY_OF_MONTH));
			}
			return days;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void theTermFillsTheMissingDateAndRebuildsOnlyTheCheckUpReminders() {
		Application app = RuntimeEnvironment.getApplication();
		AppDatabase db = AppDatabase.getInstance(app);
		Remind own = new Remind();
		own.setContent("买待产包");
		own.setCreateTime("2026-03-26");
		db.saveRemind(own);
		// Only the last period is given, so the due date is filled in and the check-ups are built.
		// Week 5 falls 35 days on and week 12 falls 84 days on.
		DateUtil.updateTermReminders(app, "2026-01-01", null);
		assertEquals("2026-10-07", SharedPrefs.getDueDate(app));
		// One check-up a week for weeks 5-11, then weeks 12, 16, ... 40: 20 in all, each N weeks on.
		assertEquals(21, db.getRemindsInRange("2026-01-01", "2026-12-31").size());
		assertTrue(db.hasCheckDateRemind("2026-02-05")); // week 5
		assertTrue(db.hasCheckDateRemind("2026-03-26")); // week 12

		// Only the due date is given this time: the last period is derived from it and the
		// check-ups move with it. The user's own reminder keeps its day, so the count stays 21.
		DateUtil.updateTermReminders(app, null, "2026-11-07");
		assertEquals("2026-02-01", SharedPrefs.getMenstrualDate(app));
		assertFalse(db.hasCheckDateRemind("2026-03-26"));
		assertTrue(db.hasCheckDateRemind("2026-04-26"));
		assertEquals(21, db.getRemindsInRange("2026-01-01", "2026-12-31").size());
		assertEquals("买待产包", db.getRemindsByDate("2026-03-26").get(0).getContent());
	}

	private static Date daysFromToday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		return c.getTime();
	}

	private static int drawableOf(View day) {
		// Index 3 of the compound drawables is the bottom one, and the resource it was created
		// from tells the day's mark.
		return shadowOf(((TextView) day).getCompoundDrawables()[3]).getCreatedFromResId();
	}

	/** The stand-in's answer to one request. */
	private static JSONObject call(String path, String... pairs) throws Exception {
		HospitalState.Request r = new HospitalState.Request();
		r.path = path;
		// Params come as name and value pairs, so the loop steps two at a time.
		for (int i = 0; i < pairs.length; i += 2) {
			r.params.put(pairs[i], pairs[i + 1]);
		}
		return new JSONObject(new String(server.state().handle(r).body, StandardCharsets.UTF_8));
	}
}
