/*
 * Tests for how notices reach the user: the heartbeat service that HomeActivity schedules by
 * alarm, the push broadcast, the NotifyService that fetches pushed items, and the NotifyActivity
 * list. Each test logs in through ConsultTest.login and seeds the server with class notices,
 * doctor replies or a sign-out. It then runs the service by hand from its captured intent and
 * checks the local notice and consult rows and the posted notifications. homeInFront runs before
 * every test, so any check of the running task sees Home on top. The notice counts come from
 * AppDatabase, and a null list counts as zero.
 */
package com.melmenia.cqym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import com.melmenia.cqym.activity.ConsultActivity;
import com.melmenia.cqym.activity.HomeActivity;
import com.melmenia.cqym.activity.LoginActivity;
import com.melmenia.cqym.activity.NotifyActivity;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.service.HeartService;
import com.melmenia.cqym.service.MessageReceiver;
import com.melmenia.cqym.service.NotifyService;

/**
 * The notices that reach the mother: the heartbeat Home starts, the push receiver, and the notice
 * list.
 */
public class NoticeTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Home is the phone's front screen. */
	@Before
	public void homeInFront() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// A single running task whose top activity is Home.
		task.topActivity = new ComponentName(app, HomeActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private Intent heartAlarm() {
		// Building Home schedules the heartbeat alarm. The intent saved in that alarm's pending
		// intent is what the service is then started with.
		Robolectric.buildActivity(HomeActivity.class).setup();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The time the latest notification shows, as "MM-dd HH:mm". */
	private String shownTime() {
		// The notification's custom layout is inflated so the time label it shows can be read.
		TextView time = (TextView) notifications().get(0).contentView.apply(app, null).findViewById(R.id.time);
		return time.getText().toString();
	}

	private int notices() {
		List<?> list = AppDatabase.getInstance(app).getAllNotifies();
		return list == null ? 0 : list.size();
	}

	private int consults() {
		// Replies from professor p1001 to user 10000 that the app stored locally.
		List<?> list = AppDatabase.getInstance(app).getConsultsAfter("10000", "p1001", 0);
		return list == null ? 0 : list.size();
	}

	@Test
	public void theHeartbeatFromHomeBringsAClassNoticeAndAConsultReply() throws Exception {
		ConsultTest.login();
		server.state().classNotice(7, "10000", "周六上午九点在三楼上课");
		server.state().doctorReply("p1001", "10000", "检查结果正常", 0, 1);
		Intent alarm = heartAlarm();
		assertEquals(HeartService.class.getName(), alarm.getComponent().getClassName());
		// Flags 0 and start id 1: one heartbeat run.
		Robolectric.buildService(HeartService.class, alarm).create().startCommand(0, 1);
		// A single heartbeat brings both the class notice and the reply. Only one notification is
		// posted for them.
		waitFor(() -> notices() == 1 && consults() == 1 && notifications().size() == 1);
		assertEquals("周六上午九点在三楼上课", AppDatabase.getInstance(app).getAllNotifies().get(0).getContent());
	}

	@Test
	public void aHeartbeatOf0StopsTheServiceAnd7SignsOut() throws Exception {
		ConsultTest.login();
		Intent alarm = heartAlarm();
		// With nothing waiting on the server, the service stops itself.
		HeartService quiet = Robolectric.buildService(HeartService.class, alarm).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(quiet).isStoppedBySelf());

		// After the server signs the user out, the next heartbeat clears the saved token and user
		// id. It also opens the login screen and toasts the EMPTY_TOKEN text.
		server.state().signOut("10000");
		ServiceController<HeartService> signedOut = Robolectric.buildService(HeartService.class, alarm).create().startCommand(0, 2);
		waitFor(() -> SharedPrefs.getToken(app) == null);
		assertNull(SharedPrefs.getUserId(app));
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(NetCode.EMPTY_TOKEN.getName(), ShadowToast.getTextOfLatestToast());

		// signed in again, the next start of that service brings the waiting reply
		ConsultTest.login();
		server.state().doctorReply("p1001", "10000", "检查结果正常", 0, 1);
		// The same service instance gets a new start, with start id 3, and after the new login it
		// fetches the waiting reply.
		signedOut.startCommand(0, 3);
		waitFor(() -> consults() == 1 && notifications().size() == 1);
	}

	/** A push as the XG stand-in delivers it: custom content {"data": {tid, msgType, createTime}}. */
	private void push(String title, String content, String tid, int msgType) throws Exception {
		// The push carries its item id, message type and time as JSON under "data", inside the
		// custom-content extra.
		JSONObject data = new JSONObject().put("tid", tid).put("msgType", msgType).put("createTime", "2026-03-01 09:30:00");
		// The intent uses the push library's message action and extras, the same broadcast
		// MessageReceiver is registered for.
		app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
				.putExtra("com.tencent.android.tpush.extra.TITLE", title)
				.putExtra("com.tencent.android.tpush.extra.CONTENT", content)
				.putExtra("com.tencent.android.tpush.extra.CUSTOM_CONTENT", new JSONObject().put("data", data).toString()));
	}

	@Test
	public void aPushedNoticeIsSavedNotifiedAndListed() throws Exception {
		ConsultTest.login();
		// A type 0 push is notified at once, and its notification opens NotifyActivity.
		push("医院公告", "本周日门诊照常", "88", 0);
		waitFor(() -> notifications().size() == 1);
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(NotifyActivity.class.getName(), open.getComponent().getClassName());

		NotifyActivity list = Robolectric.buildActivity(NotifyActivity.class, open).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> rows.getAdapter() != null);
		// Robolectric lays out no rows by itself, so populateItems builds them for the screen
		// text.
		shadowOf(rows).populateItems();
		assertTrue(screen(list).contains("医院公告"));
		assertTrue(screen(list).contains("本周日门诊照常"));
	}

	@Test
	public void pushedClassNoticesAndRepliesAreFetchedByTheNotifyService() throws Exception {
		ConsultTest.login();
		// The class notice's server id is pushed as tid with type 4. The receiver then starts
		// NotifyService to fetch it instead of notifying directly.
		int notice = server.state().classNotice(7, "10000", "课程改到周日").get(0);
		push("上课通知", "课程改到周日", String.valueOf(notice), 4);
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent fetch = shadowOf(app).getNextStartedService();
		assertEquals(NotifyService.class.getName(), fetch.getComponent().getClassName());
		Robolectric.buildService(NotifyService.class, fetch).create().startCommand(0, 1);
		waitFor(() -> notices() == 1 && notifications().size() == 1);
		// The notification shows the time as month-day and hours:minutes.
		assertTrue(shownTime().matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		int reply = server.state().doctorReply("p1001", "10000", "多喝水", 0, 1);
		// A type 1 push with the reply's id also goes through NotifyService.
		push("专家回复", "多喝水", String.valueOf(reply), 1);
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Robolectric.buildService(NotifyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitFor(() -> consults() == 1);
		// The latest notification changes to open ConsultActivity for the replying professor only
		// after the fetch, so the test waits for it.
		waitFor(() -> shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName()
				.equals(ConsultActivity.class.getName()));
		assertEquals("p1001", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("professor_id"));
		assertTrue(shownTime().matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}
}
