/*
 * Robolectric tests that drive the hospital course screens against the local hospital server: the
 * course list, a course's detail, the apply form, the course forum, and the side pane's course and
 * appointment screens. Each test builds activities with Robolectric and waits with waitFor for
 * their loads. It then checks the screen text and the state held by AppDatabase and by the server.
 * The helpers chain: openList waits until the list shows both kinds of course, openDetail taps a
 * title in a fresh list and opens the intent that tap started, and open builds whatever activity
 * an intent names. logIn has to run first in any test that applies, collects or posts, because
 * those steps act for the seeded user "10000". call hands a request straight to the server's state
 * object rather than over the network, so tests can seed posts or read back applicants.
 */
package com.melmenia.cqym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.melmenia.cqym.activity.ApplyActivity;
import com.melmenia.cqym.activity.LoginActivity;
import com.melmenia.cqym.activity.MomCourseActivity;
import com.melmenia.cqym.activity.MomCourseDetailActivity;
import com.melmenia.cqym.activity.MomForumActivity;
import com.melmenia.cqym.activity.MyAppointmentActivity;
import com.melmenia.cqym.activity.MyCourseActivity;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.CourseInfo;
import com.melmenia.cqym.util.DateUtil;

import hospital.HospitalServer;
import hospital.HospitalState;

/**
 * The hospital's courses: the upcoming and past lists, a course's detail, applying and
 * cancelling, the course forum, and the side pane's my courses and appointments.
 */
@Config(qualifiers = "h2000dp") // tall enough to show every course row
public class CourseTest extends ServerTestBase {

	@Test
	public void listsShowUpcomingAndPastCoursesFromTheServerThenTheCache() {
		// Both titles must be present, so the list has loaded the upcoming and the past courses
		// before anything is checked.
		MomCourseActivity list = openList();
		String shown = screen(list);
		assertTrue(shown, shown.contains("孕期营养与体重管理\n讲师：王建国 副主任医师 营养科\n地点：门诊楼三楼讲堂"));
		// Counts start at zero on a fresh server, and the apply button appears only in the
		// upcoming course's row.
		assertTrue(shown, shown.contains("0人收藏\n已报名0人\n报名\n"));
		assertTrue(shown, shown.contains("母乳喂养指导\n地点：门诊楼三楼讲堂"));
		// Logged out, the apply button starts LoginActivity instead of the form and explains why
		// in a toast.
		Intent login = tap(list, "报名");
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("登录后才能报名", ShadowToast.getTextOfLatestToast());
		Intent upcoming = tap(list, "孕期营养与体重管理");
		assertEquals(MomCourseDetailActivity.class.getName(), upcoming.getComponent().getClassName());
		// The two intents show the type extra: 1 for the upcoming course and 2 for the past one.
		assertEquals(1, upcoming.getIntExtra("course_id", 0));
		assertEquals(1, upcoming.getIntExtra("course_type", 0));
		Intent past = tap(list, "母乳喂养指导");
		assertEquals(4, past.getIntExtra("course_id", 0));
		assertEquals(2, past.getIntExtra("course_type", 0));
		MomCourseDetailActivity detail = open(past);
		waitFor(() -> screen(detail).startsWith("返回\n孕妇学校\n分享\n母乳喂养指导\n"));
		// A past course's detail hides its apply button entirely rather than disabling it.
		assertEquals(View.GONE, detail.findViewById(R.id.apply).getVisibility());

		// With the server stopped, a freshly built list still shows both courses, so it must be
		// reading what the earlier load stored.
		HospitalServer.stop();
		MomCourseActivity offline = Robolectric.buildActivity(MomCourseActivity.class).setup().get();
		waitFor(() -> screen(offline).contains("母乳喂养指导"));
		assertTrue(screen(offline).contains("孕期营养与体重管理"));
	}

	@Test
	public void detailShowsTheCourseAndCollectsAndShares() {
		logIn();
		MomCourseDetailActivity detail = openDetail("孕期营养与体重管理");
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.course_viewpager)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.image_layout)).getChildCount());
		String shown = screen(detail);
		// The fee reads free twice and the deadline countdown reads two days; the exact run of
		// lines pins the order of these fields on screen.
		assertTrue(shown, shown.contains("0人已报名\n0人已收藏\n距报名截止还有2天\n免费\n免费\n报名截止："));
		assertTrue(shown, shown.contains("地点：门诊楼三楼讲堂\n时间："));
		assertTrue(shown, shown.contains("讲师：王建国 副主任医师 营养科\n擅长妊娠期糖尿病与孕期营养指导。"));
		// The catalogue and the discussion load after the header, so the test waits for them
		// separately.
		waitFor(() -> screen(detail).contains("课程目录\n孕期每个阶段需要的营养\n如何控制孕期体重增长\n讨论（0）"));

		// Collecting is saved locally for user "10000" and course 1, so the database, not only the
		// toast, is what gets checked.
		detail.findViewById(R.id.collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> AppDatabase.getInstance(detail).isCollected("10000", 1, 0));
		// A new detail screen reads the count again, and it now includes this collection.
		assertTrue(screen(openDetail("孕期营养与体重管理")).contains("1人已收藏"));

		// A paid course shows both its entry fee and its application fee formatted with two
		// decimals.
		String paid = screen(openDetail("新生儿护理"));
		assertTrue(paid, paid.contains("入场费：20.00元\n") && paid.contains("报名费：20.00元\n"));
		assertFalse(paid, paid.endsWith("报名\n")); // the hospital closed its applications

		// Share starts a chooser; the text the app shares sits in the chooser's wrapped
		// EXTRA_INTENT and ends with the server's share link.
		Intent share = tap(detail, "分享");
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("这节孕妇课程不错，快来看看吧：" + server.baseUrl() + "share", text.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void applyFillsTheFormFromTheProfileSubmitsAndCancels() {
		logIn();
		MomCourseDetailActivity detail = openDetail("孕期营养与体重管理");
		Intent form = tap(detail, "报名");
		ApplyActivity apply = open(form);
		// The form is prefilled from the logged-in profile's name and phone, and the head count
		// defaults to 1.
		assertTrue(screen(apply), screen(apply).contains("姓名：\n小雨妈妈\n电话：\n13800000000\n人数：\n1\n"));
		apply.findViewById(R.id.apply).performClick();
		// A successful submit switches the same screen to the applied summary, so the test waits
		// for the summary text.
		waitFor(() -> screen(apply).contains("姓名：小雨妈妈"));
		assertTrue(screen(apply).contains("报名信息\n取消\n已报名\n姓名：小雨妈妈\n电话：13800000000\n人数：1人"));
		// The server's applicant list for course 1 now holds the user.
		assertTrue(call("doctor/applies", "cid", "1").contains("小雨妈妈"));
		// Returning RESULT_OK to the detail screen relabels its button as applied without
		// reloading.
		shadowOf(detail).receiveResult(form, Activity.RESULT_OK, null);
		assertEquals("已报名", ((TextView) detail.findViewById(R.id.apply)).getText().toString());

		// On the summary, common_submit starts the cancellation, which asks for confirmation
		// first.
		apply.findViewById(R.id.common_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// This dialog puts its confirm label on the negative button, so that is the button
		// pressed.
		assertEquals("确定", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(apply::isFinishing);
		// Cancelling removes the application both on the server and in the local database.
		assertFalse(call("doctor/applies", "cid", "1").contains("小雨妈妈"));
		assertFalse(AppDatabase.getInstance(apply).isApplied("10000", 1));
	}

	@Test
	public void applyChecksNamePhoneCountAndSeatsLeft() {
		logIn();
		MomCourseDetailActivity detail = openDetail("分娩准备课");
		// a fee of half a yuan is still a fee, so the form shows the fee notice
		CourseInfo course = AppDatabase.getInstance(detail).getCourse("10000", 2);
		course.setPrice(0.5f);
		AppDatabase.getInstance(detail).updateCourse(course, 1);
		ApplyActivity apply = open(tap(detail, "报名"));
		assertEquals(View.VISIBLE, apply.findViewById(R.id.course_notify).getVisibility());
		EditText name = (EditText) apply.findViewById(R.id.edit_name);
		EditText phone = (EditText) apply.findViewById(R.id.edit_phone);
		EditText num = (EditText) apply.findViewById(R.id.edit_num);
		name.setText("");
		// The checks run in order: an empty name is rejected first, and the other fields are not
		// reached.
		assertEquals("请输入姓名", submit(apply));
		name.setText("陈小雨");
		phone.setText("12345");
		// A five-digit number fails the phone check.
		assertEquals("请输入手机号码", submit(apply));
		phone.setText("13800000000");
		num.setText("0");
		// Zero people is refused before the seats are checked.
		assertEquals("报名人数不正确", submit(apply));
		num.setText("4");
		// Course 2 has 3 seats left, so 4 is refused with the remaining count and 3 goes through.
		assertEquals("名额不足，仅剩3个名额", submit(apply));
		num.setText("3");
		submit(apply);
		waitFor(() -> screen(apply).contains("人数：3人"));
	}

	@Test
	public void forumTakesTheFirstPostPagesAndPraises() {
		logIn();
		// Background-thread crashes go to this list instead of the default handler, so a failure
		// while posting shows up as a list entry. The handler is restored afterwards.
		List<Throwable> crashes = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		// The first post is made on a course whose forum is still empty.
		MomForumActivity empty = open(tap(openDetail("孕期营养与体重管理"), "更多"));
		((EditText) empty.findViewById(R.id.send_text)).setText("今天的课很有用");
		empty.findViewById(R.id.send_btn).performClick();
		// The whole screen must equal this, so the new post is the only row, with praise count 0
		// and today's date.
		waitFor(() -> screen(empty).equals("返回\n讨论\n小雨妈妈\n0\n今天的课很有用\n" + DateUtil.formatDate(new Date()) + "\n发送\n"));
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertEquals("[]", crashes.toString()); // an empty first page once crashed the parser

		// Eleven more posts go straight to the server with the saved token, making twelve in all
		// with the first.
		for (int i = 1; i <= 11; i++) {
			call("course/forum/send", "token", SharedPrefs.getToken(empty), "userId", "10000", "msgType", "1",
					"parentId", "0", "yid", "1", "content", "帖子" + i);
		}
		MomCourseDetailActivity detail = openDetail("孕期营养与体重管理");
		// The detail's preview leads with the newest post.
		waitFor(() -> screen(detail).contains("讨论（10）\n更多\n小雨妈妈\n0\n帖子11\n"));
		Intent more = tap(detail, "更多");
		assertEquals(1, more.getIntExtra("course_id", 0));
		MomForumActivity forum = open(more);
		ListView posts = (ListView) forum.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
		// The forum's first page holds 10 rows; loading more brings in the other 2.
		waitFor(() -> rows(posts) == 10);
		forum.onLoadMore(true);
		waitFor(() -> rows(posts) == 12);
		// The oldest post, the first one made here, comes last, after the first of the eleven.
		assertTrue(screen(forum).contains("帖子1\n" + DateUtil.formatDate(new Date()) + "\n小雨妈妈\n0\n今天的课很有用\n"));

		// The first shown "0" in view order is the top post's praise count. Tapping it updates the
		// screen at once, and the server follows later.
		tap(forum, "0");
		assertTrue(screen(forum).startsWith("返回\n讨论\n小雨妈妈\n1\n帖子11\n"));
		waitFor(() -> call("course/forum", "courseId", "1", "userId", "10000").contains("\\\"praiseCount\\\":1"));
		MomCourseDetailActivity again = openDetail("孕期营养与体重管理");
		waitFor(() -> screen(again).contains("更多\n小雨妈妈\n1\n帖子11\n"));
		// On the detail screen, tapping the praised count again withdraws the praise, both on
		// screen and on the server.
		tap(again, "1");
		assertTrue(screen(again).contains("更多\n小雨妈妈\n0\n帖子11\n"));
		waitFor(() -> !call("course/forum", "courseId", "1", "userId", "10000").contains("\\\"praiseCount\\\":1"));
	}

	@Test
	public void myCoursesListsTheAppliedOnesAndAppointmentsAreNotOpenYet() {
		logIn();
		// MyCourseActivity is opened with course_tag 3 both times, so each open shows the same
		// list.
		Intent mine = new Intent().putExtra("course_tag", 3);
		Robolectric.buildActivity(MyCourseActivity.class, mine).setup();
		// With no applications yet, the screen only toasts that there are none.
		assertEquals("暂无报名课程", ShadowToast.getTextOfLatestToast());
		ApplyActivity apply = open(tap(openDetail("孕期营养与体重管理"), "报名"));
		apply.findViewById(R.id.apply).performClick();
		waitFor(() -> screen(apply).contains("姓名：小雨妈妈"));
		MyCourseActivity courses = Robolectric.buildActivity(MyCourseActivity.class, mine).setup().get();
		// Idling runs the posted work that fills the list.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(courses), screen(courses).contains("我的课程\n孕期营养与体重管理\n"));
		MyAppointmentActivity appointment = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
		// The appointment screen shows only a notice that the feature is not open yet.
		assertTrue(screen(appointment).contains("产科挂号功能即将开放，敬请期待"));
	}

	/**
	 * canApply needs course type 1, fewer applicants than registrationNum, allow 0, and a deadline
	 * still ahead in full date-and-time form. For example, 29 of 30 passes, 30 of 30 fails, and
	 * allow 1 fails even with 0 applicants.
	 */
	@Test
	public void canApplyOnlyToOpenCoursesWithSeatsBeforeTheDeadline() {
		CourseInfo course = new CourseInfo();
		course.setCourseType(1);
		course.setRegistrationNum(30);
		course.setApplyCount(29);
		course.setBmTime("2099-01-01 18:00:00");
		assertTrue(DateUtil.canApply(course));
		course.setApplyCount(30);
		assertFalse(DateUtil.canApply(course));
		course.setApplyCount(0);
		course.setAllow(1);
		assertFalse(DateUtil.canApply(course));
		course.setAllow(0);
		course.setCourseType(2);
		assertFalse(DateUtil.canApply(course));
		course.setCourseType(1);
		course.setBmTime("2000-01-01 18:00:00");
		assertFalse(DateUtil.canApply(course));
		// A deadline with no time part is refused even though the day is far ahead.
		course.setBmTime("2099-01-01");
		assertFalse(DateUtil.canApply(course));
	}

	// ------------------------------------------------------------------ helpers

	private static MomCourseActivity openList() {
		MomCourseActivity list = Robolectric.buildActivity(MomCourseActivity.class).setup().get();
		waitFor(() -> screen(list).contains("孕期营养与体重管理") && screen(list).contains("母乳喂养指导"));
		return list;
	}

	private static MomCourseDetailActivity openDetail(String course) {
		// Each call opens a new list, so the detail reflects what the server holds now.
		MomCourseDetailActivity detail = open(tap(openList(), course));
		waitFor(() -> screen(detail).contains(course + "\n"));
		return detail;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) {
		try {
			// The activity class is taken from the intent's component and built with that same
			// intent, so its extras reach onCreate.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class becomes a test failure rather than a checked exception.
			throw new AssertionError(e);
		}
	}

	/** Taps the shown text as a finger would (the nearest view around it that takes clicks); returns what it started. */
	private static Intent tap(Activity activity, String text) {
		// The search starts at the decor view, so the action bar's texts can be tapped too.
		View v = find(activity.getWindow().getDecorView(), text);
		// A tapped label usually has no listener of its own, so the loop climbs the parents to the
		// first one that has.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// Idling runs the posted click work, so any start it makes is recorded before the next
		// started activity is read. That result is null when nothing was started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static View find(View view, String text) {
		// Only a shown TextView whose whole text matches counts; a search in depth-first child
		// order returns the first such view.
		if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int rows(ListView list) {
		// The pull-to-refresh list adds header and footer views to the adapter count, so those are
		// subtracted to leave the data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String submit(ApplyActivity apply) {
		// Resetting first means a click that shows no toast returns null rather than an older
		// message.
		ShadowToast.reset();
		apply.findViewById(R.id.apply).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The stand-in's answer to a request, as the app would get it. */
	private static String call(String path, String... params) {
		HospitalState.Request r = new HospitalState.Request();
		r.path = path;
		// Params come as name and value pairs, so the loop steps two at a time.
		for (int i = 0; i < params.length; i += 2) {
			r.params.put(params[i], params[i + 1]);
		}
		// The body is decoded as UTF-8, the same way the app would read the reply.
		return new String(server.state().handle(r).body, StandardCharsets.UTF_8);
	}

	private static void logIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_num)).setText("13800000000");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		// The seeded user's phone and password; finishing the login screen marks the login as
		// done.
		login.findViewById(R.id.login).performClick();
		waitFor(login::isFinishing);
	}
}
