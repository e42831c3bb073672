/*
 * Drives Home's side pane and the screens it leads to in Robolectric, against the hospital server
 * the base class starts for each test. Each test builds an activity, acts on it through the
 * helpers at the bottom, then reads the outcome from the intent Robolectric records as next
 * started, the latest toast or dialog, the app database, the shared preferences or the server's
 * doctor/... answers. logIn only writes a token and user id into the preferences, so it must run
 * before an activity is built for that activity to see a logged-in mother. Rows are saved through
 * AppDatabase before the screen that shows them is built.
 */
package com.melmenia.cqym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.melmenia.cqym.activity.AboutUsActivity;
import com.melmenia.cqym.activity.HomeActivity;
import com.melmenia.cqym.activity.ImageActivity;
import com.melmenia.cqym.activity.MomCircleDetailActivity;
import com.melmenia.cqym.activity.MomCourseDetailActivity;
import com.melmenia.cqym.activity.ShareActivity;
import com.melmenia.cqym.activity.WebActivity;
import com.melmenia.cqym.activity.LoginActivity;
import com.melmenia.cqym.activity.ModifyPasswordActivity;
import com.melmenia.cqym.activity.MyCollectActivity;
import com.melmenia.cqym.activity.MyCourseActivity;
import com.melmenia.cqym.activity.NotifyActivity;
import com.melmenia.cqym.activity.RemindActivity;
import com.melmenia.cqym.activity.SuggestActivity;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.Collect;
import com.melmenia.cqym.model.Consult;
import com.melmenia.cqym.model.CourseInfo;
import com.melmenia.cqym.model.MomCircle;
import com.melmenia.cqym.model.Notify;
import com.melmenia.cqym.model.Remind;
import com.melmenia.cqym.util.DateUtil;
import com.tencent.android.tpush.service.cache.CacheManager;

/**
 * The side pane of Home: its two lists, the unread badges, each entry's screen or the login it
 * asks for first, clearing the chat records, push off and on, and the manual update check; and
 * the screens it leads to: my collects, feedback, about us and its web page, share, and the
 * full-screen image viewer.
 */
public class SidePaneTest extends ServerTestBase {

	/**
	 * Robolectric's application for the running test; the database, the preferences and the string
	 * resources are all reached through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void entriesOpenTheirScreensOrAskAGuestToLogInFirst() {
		// No logIn has run yet in this test, so this Home sees a guest.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The lists must show the titles of the string arrays in array order; rows reads only the
		// rows laid out as child views.
		assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.list_func_up)), rows(home, R.id.list_func_up));
		assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.list_func_down)), rows(home, R.id.list_func_down));

		// A guest's tap on the collects entry opens LoginActivity instead, with a toast that says
		// why.
		assertEquals(LoginActivity.class.getName(), tap(home, R.id.list_func_up, "我的收藏").getComponent().getClassName());
		assertEquals("登录后才能使用我的收藏", ShadowToast.getTextOfLatestToast());
		Intent remind = tap(home, R.id.list_func_up, "我的提醒");
		assertEquals(RemindActivity.class.getName(), remind.getComponent().getClassName());
		// 0 is what getIntExtra returns when the extra is missing, so this fails if the reminder
		// screen is opened without remind_type 1.
		assertEquals(1, remind.getIntExtra("remind_type", 0));
		assertEquals(NotifyActivity.class.getName(), tap(home, R.id.list_func_up, "我的消息").getComponent().getClassName());
		// This entry starts no activity, so tap returns null and only a toast is shown.
		assertNull(tap(home, R.id.list_func_up, "我的挂号"));
		assertEquals(app.getString(R.string.obstetric_open), ShadowToast.getTextOfLatestToast());
		// The invite entry wraps a text intent in a system chooser, and the text to share sits in
		// the chooser's EXTRA_INTENT.
		Intent share = tap(home, R.id.list_func_up, "邀请好友");
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我在用孕期助手，孕期好帮手，快来下载吧：http://www.app-download.example/app.html",
				text.getStringExtra(Intent.EXTRA_TEXT));

		// For a guest the password entry starts nothing and only toasts.
		assertNull(tap(home, R.id.list_func_down, "修改密码"));
		assertEquals("登陆后才能修改密码", ShadowToast.getTextOfLatestToast());
		assertEquals(SuggestActivity.class.getName(), tap(home, R.id.list_func_down, "意见建议").getComponent().getClassName());
		assertEquals(AboutUsActivity.class.getName(), tap(home, R.id.list_func_down, "关于我们").getComponent().getClassName());

		// A fresh Home is built after logIn so its lists are set up in the logged-in state.
		logIn();
		HomeActivity mother = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(MyCollectActivity.class.getName(), tap(mother, R.id.list_func_up, "我的收藏").getComponent().getClassName());
		Intent course = tap(mother, R.id.list_func_up, "我的课程");
		assertEquals(MyCourseActivity.class.getName(), course.getComponent().getClassName());
		// course_tag 3 is what the side pane passes to the course list; a missing extra would read
		// as the default 0 and fail.
		assertEquals(3, course.getIntExtra("course_tag", 0));
		assertEquals(ModifyPasswordActivity.class.getName(), tap(mother, R.id.list_func_down, "修改密码").getComponent().getClassName());
	}

	@Test
	public void badgesCountTodaysUndealtRemindsAndTheUndealtConsultsAndNotices() {
		AppDatabase db = AppDatabase.getInstance(app);
		String today = DateUtil.formatDate(new Date());
		// Three reminders dated today, one already dealt, plus an undealt one from an old date:
		// only the two undealt ones of today count, giving the 2 asserted below.
		remind(db, today, false);
		remind(db, today, false);
		remind(db, today, true);
		remind(db, "2000-01-01", false);
		Consult consult = new Consult();
		consult.setCid(1);
		consult.setDoctorId("p1001");
		consult.setContent("你好");
		consult.setCreateTime(today + " 08:00:00");
		// The consult is saved under user 10000, the same id logIn writes, so it counts for that
		// mother.
		db.saveConsult(consult, "10000");
		Notify notice = new Notify();
		notice.setTid("n1");
		notice.setCreateTime(today + " 09:00:00");
		db.saveNotify(notice);

		// A guest gets no badges at all even with undealt data in the database; idling the looper
		// first lets any posted update run before the check.
		HomeActivity guest = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", badge(guest, "我的提醒") + badge(guest, "我的咨询") + badge(guest, "我的消息"));

		logIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The counts arrive asynchronously, so the test waits until the reminder badge shows text
		// before reading the other badges.
		waitFor(() -> !badge(home, "我的提醒").isEmpty());
		assertEquals("2", badge(home, "我的提醒"));
		assertEquals("1", badge(home, "我的咨询"));
		assertEquals("1", badge(home, "我的消息"));
		// The collects entry carries no count, so its badge stays hidden and badge returns an
		// empty string.
		assertEquals("", badge(home, "我的收藏"));
	}

	@Test
	public void clearingTheChatRecordsAsksFirstThenEmptiesThem() {
		AppDatabase db = AppDatabase.getInstance(app);
		Consult consult = new Consult();
		consult.setCid(1);
		consult.setDoctorId("p1001");
		consult.setContent("你好");
		consult.setCreateTime("2026-01-01 08:00:00");
		db.saveConsult(consult, "10000");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		// The tap only opens a confirm dialog; nothing is cleared until one of its buttons is
		// pressed, as the count of 1 checked below shows.
		tap(home, R.id.list_func_down, "清空消息记录");
		AlertDialog confirm = latestDialog();
		assertEquals(app.getString(R.string.clear_record), shadowOf(confirm).getMessage().toString());
		assertEquals(1, db.countUndealConsults());
		// The negative button is the one that clears here; idling the looper runs the work it
		// posts and shows the success toast.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, db.countUndealConsults());
		assertEquals(app.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushTurnsOffAfterAConfirmAndOnAgainWithATap() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Building Home registers with the push service, so its cache holds register info from the
		// start.
		assertTrue(CacheManager.getRegisterInfo(app) != null);

		tap(home, R.id.list_func_down, "关闭消息推送");
		AlertDialog confirm = latestDialog();
		assertEquals(app.getString(R.string.close_push_msg), shadowOf(confirm).getMessage().toString());
		// Confirming unregisters, drops the register info, stores push as off and relabels the
		// row, all checked below.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(CacheManager.getRegisterInfo(app));
		assertFalse(SharedPrefs.isPushEnabled(app));
		assertEquals(app.getString(R.string.close_push_success), ShadowToast.getTextOfLatestToast());
		// The push toggle is the second row of the lower list, and its title flips between the off
		// and on wording.
		assertEquals("开启消息推送", rows(home, R.id.list_func_down).get(1));

		// Turning push on again needs no confirm: one tap registers and stores it as on.
		tap(home, R.id.list_func_down, "开启消息推送");
		assertTrue(CacheManager.getRegisterInfo(app) != null);
		assertTrue(SharedPrefs.isPushEnabled(app));
		assertEquals("关闭消息推送", rows(home, R.id.list_func_down).get(1));
	}

	@Test
	public void checkingForAnUpdateByHandSaysWhenThisIsTheLatest() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// With the server the base class starts, the manual check ends in the toast saying this is
		// the latest version; it completes asynchronously, hence waitFor on the toast.
		tap(home, R.id.list_func_down, "检查更新");
		waitFor(() -> app.getString(R.string.last_app).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myCollectsShowCoursesAndPostsInTwoSectionsEachOpeningItsDetail() {
		logIn();
		AppDatabase db = AppDatabase.getInstance(app);
		CourseInfo course = new CourseInfo();
		course.setCid(301);
		course.setName("孕期营养课");
		course.setIcon("res/course1.png");
		// The course and the post are saved before they are collected; the collects screen shows
		// them by their names, as the expected screen text shows.
		db.saveCourses("10000", new ArrayList<>(Arrays.asList(course)), false, 1);
		MomCircle circle = new MomCircle();
		circle.setCid(501);
		circle.setTitle("第一次胎动");
		circle.setType(1);
		db.saveMomCircle(circle);
		// Type 1 marks a collected post and 0 a collected course; the post is collected first, yet
		// the screen lists courses above posts.
		collect(db, 501, 1);
		collect(db, 301, 0);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent open = tap(home, R.id.list_func_up, "我的收藏");
		// The collects screen is built from the intent the tap recorded, since Robolectric starts
		// no activity by itself.
		MyCollectActivity collects = Robolectric.buildActivity(MyCollectActivity.class, open).setup().get();
		// The progress layout is gone once loading has ended, and only then are both sections
		// filled.
		waitFor(() -> collects.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
		// screen reads shown text views from top to bottom: the back button and title first, then
		// each section's heading followed by its items.
		assertEquals("返回\n我的收藏\n课程\n孕期营养课\n" + app.getString(R.string.mom_circle) + "\n第一次胎动\n", screen(collects));

		((ViewGroup) collects.findViewById(R.id.course_container)).getChildAt(0).performClick();
		// Tapping the first row of the course section opens the course detail with the collected
		// cid as course_id.
		Intent detail = shadowOf(collects).getNextStartedActivity();
		assertEquals(MomCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(301, detail.getIntExtra("course_id", 0));
		((ViewGroup) collects.findViewById(R.id.circle_container)).getChildAt(0).performClick();
		detail = shadowOf(collects).getNextStartedActivity();
		assertEquals(MomCircleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(501, detail.getIntExtra("mom_circle_id", 0));
	}

	@Test
	public void withNothingCollectedTheScreenSaysSo() {
		logIn();
		MyCollectActivity collects = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		waitFor(() -> collects.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
		// With nothing collected the screen toasts that it is empty and shows only its bar, both
		// section headings staying hidden.
		assertEquals(app.getString(R.string.collect_empty), ShadowToast.getTextOfLatestToast());
		assertEquals("返回\n我的收藏\n", screen(collects));
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		((EditText) suggest.findViewById(R.id.content)).setText("希望增加产检预约");
		// The counter shows how many of 500 characters are left: the feedback text has 8
		// characters, so it reads 492.
		assertEquals(String.valueOf(500 - 8), ((TextView) suggest.findViewById(R.id.suggest_text_num)).getText().toString());
		((EditText) suggest.findViewById(R.id.phone)).setText("1380000");
		suggest.findViewById(R.id.submit_suggest).performClick();
		// A 7-digit phone number is refused with a toast and nothing is submitted; latestToast
		// idles the looper first so the toast is posted.
		assertEquals(app.getString(R.string.phone_num_error), latestToast());

		((EditText) suggest.findViewById(R.id.phone)).setText("13800000000");
		// With an 11-digit number the screen submits the feedback and finishes once the server has
		// answered.
		suggest.findViewById(R.id.submit_suggest).performClick();
		waitFor(suggest::isFinishing);
		assertEquals(app.getString(R.string.suggest_success), ShadowToast.getTextOfLatestToast());
		// The server's doctor side lists the suggestions it received; the first one carries the
		// content and phone number as entered.
		JSONObject sent = new JSONArray(doctor("doctor/suggests")).getJSONObject(0);
		assertEquals("希望增加产检预约", sent.getString("content"));
		assertEquals("13800000000", sent.getString("phoneNumber"));
	}

	@Test
	public void aboutUsShowsTheVersionAndItsLinkOpensInTheWebScreen() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertTrue(screen(about).contains("当前版本：1.0"));
		// The link view starts WebActivity with the page address in the url extra.
		about.findViewById(R.id.url).performClick();
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.app-download.example/app.html", web.getStringExtra("url"));

		// The web screen loads the url extra into its WebView as it is set up.
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		WebView webView = (WebView) page.findViewById(R.id.webview);
		assertEquals("http://www.app-download.example/app.html", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void theShareScreenListsItsWaysAndCancelLeaves() {
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		ListView list = (ListView) share.findViewById(R.id.listview);
		assertEquals(4, list.getCount());
		// Tapping the second row, at position 1, toasts that way's name.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("邮件分享", latestToast());
		share.findViewById(R.id.cancel).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void theImageViewerOpensAtTheTappedImageAndLoadsItFromTheServer() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// As the circle's detail and its feed's image grid send it: the URLs as a plain ArrayList.
		Intent intent = new Intent(app, ImageActivity.class);
		intent.putExtra("images", new ArrayList<>(Arrays.asList("res/banner1.png", "res/banner2.png")));
		intent.putExtra("position", 1);
		// The viewer is opened at position 1, the second of the two images.
		ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		// The pager is found as the first child of the content view rather than by an id.
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(pager.getChildCount() > 0);
		// A page hides its progress text once its image has loaded from the server, so this waits
		// until every laid-out page shows its image.
		waitFor(() -> shown(pager));
	}

	/**
	 * Marks the app as logged in as user 10000 by writing a token and the id into the shared
	 * preferences; only activities built afterwards see it.
	 */
	private void logIn() {
		SharedPrefs.setToken(app, "token");
		SharedPrefs.setUserId(app, "10000");
	}

	/**
	 * Saves a collect of that cid for user 10000; type is 0 for a course and 1 for a post, as the
	 * collects test uses them.
	 */
	private static void collect(AppDatabase db, int cid, int type) {
		Collect collect = new Collect();
		collect.setUserId("10000");
		collect.setCid(cid);
		collect.setType(type);
		db.saveCollect(collect, true);
	}

	/**
	 * Idles the main looper first so a toast posted by a click exists before it is read.
	 */
	private static String latestToast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The doctor's side of the server: the data of a doctor/... answer. */
	private static String doctor(String path) {
		// Fetches the server's answer at that path and returns its data field as a string; any
		// network or JSON failure becomes a RuntimeException that fails the test.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
			try (InputStream in = conn.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("data");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Whether every page of the viewer shows its full image, which hides the page's progress. */
	private static boolean shown(ViewGroup pager) {
		// Only pages the pager has laid out are checked, so pages not built yet do not count, and
		// a pager with no children counts as shown.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.text).getVisibility() != View.GONE) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Saves a reminder with the date as its created time; dealt marks it done, which keeps it out
	 * of the badge count.
	 */
	private static void remind(AppDatabase db, String date, boolean dealt) {
		Remind remind = new Remind();
		remind.setContent("产检");
		remind.setCreateTime(date);
		remind.setDeal(dealt);
		db.saveRemind(remind);
	}

	/**
	 * Idles the looper so the dialog a tap posts exists before Robolectric's latest dialog is
	 * read.
	 */
	private static AlertDialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the entry of that title in the side pane list and returns the screen it opened, if any. */
	static Intent tap(HomeActivity home, int list, String title) {
		ListView listView = (ListView) home.findViewById(list);
		int position = position(listView, title);
		// The click needs the row's view, so the row must be laid out as a child at that index;
		// the position doubles as the id.
		listView.performItemClick(listView.getChildAt(position), position, position);
		// Idling runs what the click posts, such as toasts and dialogs; getNextStartedActivity
		// returns null when the tap started nothing and consumes the intent, so the next tap sees
		// only its own.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Finds the adapter position whose item equals the title; a title not in the list fails the
	 * test with an AssertionError.
	 */
	private static int position(ListView listView, String title) {
		for (int i = 0; i < listView.getCount(); i++) {
			if (title.equals(listView.getItemAtPosition(i))) {
				return i;
			}
		}
		throw new AssertionError("no entry " + title);
	}

	/** The titles the rows of that side pane list show. */
	private static List<String> rows(HomeActivity home, int list) {
		ListView listView = (ListView) home.findViewById(list);
		List<String> titles = new ArrayList<>();
		// Only rows laid out as child views are read, each row's title taken from its name view.
		for (int i = 0; i < listView.getChildCount(); i++) {
			titles.add(((TextView) listView.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		return titles;
	}

	/** The badge shown on that entry of the upper list, or "" when it has none. */
	private static String badge(HomeActivity home, String title) {
		ListView listView = (ListView) home.findViewById(R.id.list_func_up);
		TextView badge = (TextView) listView.getChildAt(position(listView, title)).findViewById(R.id.remind);
		// A badge that is not visible reads as empty, whatever text it holds.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}
}
