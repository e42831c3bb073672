/*
 * Drives the launcher screen in Robolectric against the hospital server: a first run through the
 * guide to Home, a returning logged-in mother, an update offer and a crash report. Each test sets
 * its state up front in the shared preferences or the database, builds LoadingActivity, then uses
 * waitFor to drain the main looper until the background work has shown the guide, finished the
 * launcher or shown a dialog. Where the launcher hands over, the next activity is read from the
 * intent Robolectric recorded and, for Home, built from it. Outcomes are read from the screens,
 * the database, the notification manager, the latest dialog and the server's doctor/logs answer.
 */
package com.melmenia.cqym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.melmenia.cqym.activity.HomeActivity;
import com.melmenia.cqym.activity.LoadingActivity;
import com.melmenia.cqym.activity.RemindActivity;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.CaughtException;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.model.Remind;
import com.melmenia.cqym.model.WeekNotify;
import com.melmenia.cqym.util.DateUtil;

import hospital.HospitalServer;

/**
 * The start as a phone runs it: the launcher screen checks for an update, imports the weekly
 * tips, shows the guide on the first run, and its last page opens Home, whose banners come from
 * the server. `mvn test -Dtest=StartTest` prints each screen.
 */
public class StartTest extends ServerTestBase {

	@Test
	public void firstRunGoesThroughTheGuideToHomeWithTheServersBanners() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The guide pager appears only after the launcher's startup work, so the test waits for
		// it.
		waitFor(() -> loading.findViewById(R.id.guide_viewpager) != null);
		ViewPager guide = (ViewPager) loading.findViewById(R.id.guide_viewpager);
		// Jumps straight to the last guide page, without animation, where the button to Home is.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== guide\n" + screen(loading));
		// The weekly tips were imported during startup, so week 12 can be read back from the
		// database.
		WeekNotify week12 = AppDatabase.getInstance(loading).getWeekNotify("12");
		assertEquals(Arrays.asList("孕早期第12周"), week12.getTitles());
		assertEquals(3, week12.getContents().get(0).size());
		assertEquals("1、按时补充叶酸，每天0.4毫克。", week12.getContents().get(0).get(0));

		loading.findViewById(R.id.guide_btn).performClick();
		// The started activity is read from the application's shadow; the launcher finishes itself
		// after starting Home.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		ViewPager banners = (ViewPager) home.findViewById(R.id.guide_viewpager);
		// Banners are fetched from the server, so the pager gets its adapter only once the answer
		// has arrived; three banners give three pages and three children in the image layout.
		waitFor(() -> banners.getAdapter() != null);
		assertEquals(3, banners.getAdapter().getCount());
		assertEquals(3, ((android.view.ViewGroup) home.findViewById(R.id.image_layout)).getChildCount());
		System.out.println("== home\n" + screen(home));
	}

	@Test
	public void aReturningMotherGetsTodaysRemindersNoticeAndHome() {
		Application app = RuntimeEnvironment.getApplication();
		// With resources marked imported and the guide marked shown, the launcher skips the guide
		// and goes on to Home.
		SharedPrefs.setResource(app, true);
		SharedPrefs.setGuideShown(app, true);
		SharedPrefs.setToken(app, "token");
		SharedPrefs.setUserId(app, "10000");
		Remind remind = new Remind();
		remind.setContent("产检");
		// A reminder created today, which the launcher turns into a notification that opens
		// RemindActivity.
		remind.setCreateTime(DateUtil.formatDate(new Date()));
		AppDatabase.getInstance(app).saveRemind(remind);

		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(loading::isFinishing);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(RemindActivity.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedAndDecliningItLeaves() throws Exception {
		File apk = File.createTempFile("cqym", ".apk");
		// Started again with an APK file and an address, the server answers the update check with
		// version 1.1, as the dialog title shows.
		HospitalServer.start(8080, "stubs/server/data", apk.getPath(), "127.0.0.1");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = shadowOf(offer);
		System.out.println("== update\n" + shadow.getTitle() + "\n" + shadow.getMessage());
		assertEquals("发现新版本 1.1", shadow.getTitle().toString());
		assertTrue(shadow.getMessage().toString().contains("课程报名更顺畅"));

		// In this offer the positive button declines, and declining finishes the launcher.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loading.isFinishing());
	}

	@Test
	public void aCrashLeavesItsReportAtTheServerThenEndsAsBefore() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPrefs.setUserId(app, "10000");
		Mother mother = new Mother();
		mother.setUserId("10000");
		mother.setPhoneNumber("13800000000");
		// The report carries the phone number of the mother saved under the current user id, as
		// the last assert checks.
		AppDatabase.getInstance(app).saveMother(mother);
		// BaseApplication has installed the handler; init runs again as it calls it, over a
		// handler that ends the crash here.
		List<Throwable> ended = new ArrayList<>();
		List<Integer> reportsThen = new ArrayList<>();
		// Records the exception and how many reports the server holds at the moment this handler
		// runs, without ending the process.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			ended.add(e);
			reportsThen.add(crashReports().length());
		});
		CaughtException.getInstance().init(app);

		// The exception is uncaught on a plain thread, so it reaches the default handler that init
		// installed.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("体重记录出错");
		});
		crash.start();
		crash.join();
		assertEquals("体重记录出错", ended.get(0).getMessage());
		// the report is at the server before the previous handler ends the process
		assertEquals(1, (int) reportsThen.get(0));
		waitFor(() -> crashReports().length() == 1);
		JSONObject report = crashReports().getJSONObject(0);
		assertTrue(report.getString("notes").contains("exception : 体重记录出错"));
		assertEquals("13800000000", report.getString("userno"));
	}

	/**
	 * Lists the crash reports the server has received, parsed from the data field of its
	 * doctor/logs answer; any failure becomes a RuntimeException.
	 */
	private static JSONArray crashReports() {
		try {
			return new JSONArray(ConsultTest.ask("doctor/logs").getString("data"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
