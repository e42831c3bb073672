/*
 * Robolectric tests drive the expert gallery, the consult chat and the my-consults list against
 * the hospital server held by server.state(). They check what the screens show and also what the
 * server and the local AppDatabase end up holding. Static helpers send requests straight to the
 * server's handler (ask), store the demo mother's session the way the screens read it (login), and
 * count consults on each side (serverConsults, cached), so tests can poll with waitFor. Every test
 * calls login before opening a screen. The @Before method mounts external storage so that image
 * and audio files have a place to be written.
 */
package com.melmenia.cqym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.melmenia.cqym.activity.ConsultActivity;
import com.melmenia.cqym.activity.MyConsultActivity;
import com.melmenia.cqym.activity.ProfessorActivity;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.view.SendView;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.model.NetCode;

import hospital.HospitalState;

/**
 * Experts, the consult chat and my consults, against the server's stand-in (professor p1001 is
 * 李文华, p1003 张敏 takes no consults).
 */
public class ConsultTest extends ServerTestBase {

	/** A request to the stand-in as the app or the doctor's side would send it; returns the reply. */
	static JSONObject ask(String path, String... params) throws Exception {
		// Only path and params are filled, with no upload fields. The varargs are read as
		// key/value pairs, so ask("x", "a", "1", "b", "2") puts a=1 and b=2, and an odd count
		// throws ArrayIndexOutOfBoundsException on the last key.
		HospitalState.Request r = new HospitalState.Request();
		r.path = path;
		for (int i = 0; i < params.length; i += 2) {
			r.params.put(params[i], params[i + 1]);
		}
		// The body is decoded as UTF-8 and parsed whole, and callers then parse its "data" field a
		// second time because it holds JSON as a string.
		return new JSONObject(new String(server.state().handle(r).body, "UTF-8"));
	}

	/** Logs the demo mother (10000, nickname 小雨) in, keeping the session as the login screen does. */
	static String login() throws Exception {
		// Of the login reply's nested data only the token is kept.
		JSONObject data = new JSONObject(ask("user/login", "username", "13800000000", "password", "123456").getString("data"));
		Application app = RuntimeEnvironment.getApplication();
		// Token, user id and a Mother row all use id 10000, so the chat and list screens find a
		// logged-in mother without going through the login screen.
		SharedPrefs.setToken(app, data.getString("token"));
		SharedPrefs.setUserId(app, "10000");
		Mother mother = new Mother();
		mother.setUserId("10000");
		mother.setNickName("小雨");
		AppDatabase.getInstance(app).saveMother(mother);
		// The token is returned so a test can call file/upload itself.
		return data.getString("token");
	}

	/** The consults the server keeps between the mother and p1001. */
	static JSONArray serverConsults() {
		try {
			// Checked exceptions are rethrown unchecked, which lets the waitFor conditions below
			// call this directly.
			return new JSONArray(ask("doctor/consults", "professorId", "p1001", "userId", "10000").getString("data"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The consults with p1001 the app keeps. */
	static int cached() {
		// A null list counts as zero, so waiting for cached() == 1 also works before anything has
		// been stored.
		java.util.List<?> list = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getConsultsAfter("10000", "p1001", 0);
		return list == null ? 0 : list.size();
	}

	/** The phone has its storage card in, with room. */
	@Before
	public void card() {
		// Registering 100000 blocks as total, free and available for the card's directory makes
		// free-space queries on it report room.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/**
	 * The professor id goes in the "professor_id" extra, the same extra the expert page's consult
	 * button sets. setup() takes the activity through create, start and resume before it is
	 * returned.
	 */
	static ConsultActivity openChat() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultActivity.class).putExtra("professor_id", "p1001");
		return Robolectric.buildActivity(ConsultActivity.class, intent).setup().get();
	}

	/**
	 * Only the pager's attached children are searched, not every page, so this returns null when
	 * the named page is not currently laid out.
	 */
	static View pageOf(ViewPager pager, String professor) {
		for (int c = 0; c < pager.getChildCount(); c++) {
			View child = pager.getChildAt(c);
			if (((TextView) child.findViewById(R.id.professor_name)).getText().toString().equals(professor)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Advances the main looper's clock by ms and runs the posts that fall due, which checks that
	 * nothing more arrives after a waitFor has passed.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void expertsComeFromTheServerAndTheConsultButtonOpensTheChat() throws Exception {
		login();
		ProfessorActivity experts = Robolectric.buildActivity(ProfessorActivity.class).setup().get();
		Gallery gallery = (Gallery) experts.findViewById(R.id.gallery);
		// The gallery's adapter is set only after the experts have loaded, so a non-null adapter
		// marks the end of the fetch.
		waitFor(() -> gallery.getAdapter() != null);
		ViewPager pager = (ViewPager) experts.findViewById(R.id.viewpager);
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(3, pager.getAdapter().getCount());
		// The same three experts also sit in the local database, and the offline visit below reads
		// them from there.
		assertEquals(3, AppDatabase.getInstance(experts).getRandomProfessors().size());
		// the pages come in random order: find 李文华's, and 张敏's (status 1) takes no consults
		int index = -1;
		for (int i = 0; i < 3; i++) {
			// Jumping without animation and then idling lets the pager lay out the pages around
			// item i before they are searched by name.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			View child = pageOf(pager, "张敏");
			if (child != null) {
				assertFalse(child.findViewById(R.id.consult).isEnabled());
			}
			if (pageOf(pager, "李文华") != null) {
				// index keeps the last i at which 李文华's page was attached, and that may be a
				// neighbouring item rather than his own; pageOf finds his page again after the
				// move.
				index = i;
			}
		}
		pager.setCurrentItem(index, false);
		shadowOf(Looper.getMainLooper()).idle();
		View page = pageOf(pager, "李文华");
		page.findViewById(R.id.consult).performClick();
		Intent chat = shadowOf(experts).getNextStartedActivity();
		assertEquals(ConsultActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("p1001", chat.getStringExtra("professor_id"));

		// offline, the next visit shows the cached experts
		shadowOf((ConnectivityManager) experts.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		ProfessorActivity offline = Robolectric.buildActivity(ProfessorActivity.class).setup().get();
		assertEquals(3, ((Gallery) offline.findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals(offline.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theChatShowsHistoryAndSendsText() throws Exception {
		login();
		// One doctor message is seeded before the chat opens, so it can only reach the screen as
		// history.
		server.state().doctorReply("p1001", "10000", "请问有什么不舒服？", 0, 1);
		ConsultActivity consult = openChat();
		LinearLayout items = (LinearLayout) consult.findViewById(R.id.consult_layout);
		waitFor(() -> screen(consult).contains("请问有什么不舒服？"));
		assertEquals(1, items.getChildCount());

		((EditText) consult.findViewById(R.id.send_text)).setText("最近腰疼");
		consult.findViewById(R.id.send_btn).performClick();
		// The server is checked before the local cache, and the on-screen count is asserted only
		// after the cache holds both messages.
		waitFor(() -> serverConsults().length() == 2);
		assertEquals("最近腰疼", serverConsults().getJSONObject(1).getString("content"));
		waitFor(() -> cached() == 2);
		assertEquals(2, items.getChildCount());
		assertTrue(screen(consult).contains("最近腰疼"));

		// a new chat shows both messages from the cache, and pulling up adds what the server has
		// that the chat has not
		ConsultActivity again = openChat();
		LinearLayout cached = (LinearLayout) again.findViewById(R.id.consult_layout);
		waitFor(() -> cached.getChildCount() == 2);
		// This reply exists only on the server, so the third item can come only from the pull-up.
		// The later idle(500) checks that the count stays at 3.
		server.state().doctorReply("p1001", "10000", "多休息", 0, 1);
		again.onPullUpToRefresh(null);
		waitFor(() -> cached.getChildCount() == 3);
		idle(500);
		assertEquals(3, cached.getChildCount());
		assertTrue(screen(again).contains("多休息"));
	}

	@Test
	public void theChatShowsTenCachedMessagesAndPullingDownShowsOlderOnes() throws Exception {
		login();
		// Twelve messages are seeded against the ten the chat first shows, so
		// onPullDownToRefresh(null) has to bring in exactly the two older ones.
		for (int i = 1; i <= 12; i++) {
			server.state().doctorReply("p1001", "10000", "第" + i + "条", 0, 1);
		}
		ConsultActivity consult = openChat();
		LinearLayout items = (LinearLayout) consult.findViewById(R.id.consult_layout);
		waitFor(() -> items.getChildCount() == 10);
		idle(500);
		assertEquals(10, items.getChildCount());
		consult.onPullDownToRefresh(null);
		waitFor(() -> items.getChildCount() == 12);
	}

	@Test
	public void anImageFromTheAlbumIsUploadedAndSent() throws Exception {
		login();
		ConsultActivity consult = openChat();
		// add_file opens the attachment choices, and album starts an ACTION_PICK activity for a
		// result.
		consult.findViewById(R.id.add_file).performClick();
		consult.findViewById(R.id.album).performClick();
		Intent pick = shadowOf(consult).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = new File(consult.getCacheDir(), "photo.png");
		Files.write(png.toPath(), Files.readAllBytes(new File("stubs/server/data/res/prof1.png").toPath()));
		// The pick is answered with a file URI to a real PNG copied into the cache directory.
		shadowOf(consult).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		waitFor(() -> serverConsults().length() == 1);
		JSONObject sent = serverConsults().getJSONObject(0);
		// Images are sent with sendType 1. The returned content is a resource id, and the picture
		// is saved locally as that id plus ".png" in the image directory.
		assertEquals(1, sent.getInt("sendType"));
		waitFor(() -> cached() == 1);
		assertTrue(new File(StoragePaths.getImageDir(), sent.getString("content") + ".png").exists());
	}

	/**
	 * AudioRecord gives no sound under Robolectric, so the recorder's encoded file is handed to
	 * its callback here as MP3AudioRecorder.raw2mp3 does after a long enough recording.
	 */
	@Test
	public void aRecordedVoiceMessageIsUploadedAndSent() throws Exception {
		login();
		ConsultActivity consult = openChat();
		consult.findViewById(R.id.record).performClick();
		View speak = consult.findViewById(R.id.speak_btn);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle(100);
		// Pressing speak shows the recording dialog once the looper has run.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// released before a second: the recording is dropped
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// a press the parent takes over ends as a release does
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle(100);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After both short presses the audio directory is still empty, so neither attempt left a
		// file behind.
		assertEquals(0, new File(StoragePaths.getAudioDir()).list().length);

		File recorded = new File(StoragePaths.getAudioDir(), "1700000000000.mp3");
		Files.write(recorded.toPath(), "ID3-recorded".getBytes("UTF-8"));
		// The SendView's private callback field is read by reflection so the recorded path can be
		// passed to it directly.
		java.lang.reflect.Field callback = SendView.class.getDeclaredField("callback");
		callback.setAccessible(true);
		((ICallback) callback.get(consult.findViewById(R.id.sendview))).callBack(recorded.getPath());
		waitFor(() -> cached() == 1);
		JSONObject sent = serverConsults().getJSONObject(0);
		// Voice messages carry sendType 2, and StoragePaths.getAudioFile maps the returned
		// resource id to the local copy.
		assertEquals(2, sent.getInt("sendType"));
		assertTrue(new File(StoragePaths.getAudioFile(sent.getString("content"))).exists());
	}

	@Test
	public void aVoiceReplyIsDownloadedAndPlays() throws Exception {
		String token = login();
		// The doctor's voice file is uploaded with the session token, and the resId from the reply
		// is then posted as a type-2 doctor message.
		HospitalState.Request upload = new HospitalState.Request();
		upload.path = "file/upload";
		upload.params.put("token", token);
		upload.fileName = "reply.mp3";
		upload.file = "ID3-voice".getBytes("UTF-8");
		String resId = new JSONObject(new JSONObject(new String(server.state().handle(upload).body, "UTF-8")).getString("data")).getString("resId");
		server.state().doctorReply("p1001", "10000", resId, 2, 1);
		File local = new File(StoragePaths.getAudioFile(resId));
		Application app = RuntimeEnvironment.getApplication();
		// A 3000 ms duration is registered under both the plain path and the file URI, covering
		// either form the player may be given. The chat shows that duration as the "3.0 \"" label
		// the test waits for.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(local)), new ShadowMediaPlayer.MediaInfo(3000, 0));
		java.util.List<MediaPlayer> players = new java.util.ArrayList<>();
		// Each MediaPlayer is recorded as it is created, so the last one can be checked for
		// playing after the click.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		ConsultActivity consult = openChat();
		waitFor(() -> screen(consult).contains("3.0 \""));
		// The bytes saved locally match the upload, which shows the reply was downloaded before it
		// is played.
		assertEquals("ID3-voice", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
		consult.findViewById(2).performClick();
		assertTrue(players.get(players.size() - 1).isPlaying());
	}

	@Test
	public void aFailedMessageIsResentAndLeavingWithItAsksFirst() throws Exception {
		login();
		// While 10000 is muted, sends are refused with NetCode.SHUTUP, and the chat shows that
		// code's name as a toast.
		server.state().mute("10000", true);
		ConsultActivity consult = openChat();
		((EditText) consult.findViewById(R.id.send_text)).setText("在吗");
		consult.findViewById(R.id.send_btn).performClick();
		waitFor(() -> consult.findViewById(R.id.progress_failed) != null && consult.findViewById(R.id.progress_failed).isShown());
		View failed = consult.findViewById(R.id.progress_failed);
		assertEquals(NetCode.SHUTUP.getName(), ShadowToast.getTextOfLatestToast());

		// Leaving while a message is unsent asks for confirmation first, and dismissing that
		// dialog keeps the activity open.
		consult.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未发送成功的信息退出后将不能保存，确定要退出吗？", shadowOf(confirm).getMessage().toString());
		confirm.dismiss();
		assertFalse(consult.isFinishing());

		server.state().mute("10000", false);
		// Once unmuted, tapping the failed item's state view opens a popup whose send button
		// retries. Success stores the message and hides the failure marker.
		consult.findViewById(R.id.chart_layout_state).performClick();
		PopupWindow retry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		retry.getContentView().findViewById(R.id.send).performClick();
		waitFor(() -> cached() == 1);
		assertEquals("在吗", serverConsults().getJSONObject(0).getString("content"));
		assertFalse(failed.isShown());
	}

	@Test
	public void onlyTheFirstMessageOfANewChatGetsTheSystemPrompt() throws Exception {
		login();
		ConsultActivity first = openChat();
		idle(100);
		((EditText) first.findViewById(R.id.send_text)).setText("第一次咨询");
		first.findViewById(R.id.send_btn).performClick();
		waitFor(() -> cached() == 1);
		// Idling 3000 ms gives the delayed system prompt time to appear after the first message.
		idle(3000);
		assertTrue(screen(first).contains(first.getString(R.string.system_prompt)));

		// the server now counts one message with p1001 (professor/info), so no prompt again
		ConsultActivity second = openChat();
		// The second chat starts with the one cached message, and the server now counts a consult
		// with p1001.
		waitFor(() -> ((LinearLayout) second.findViewById(R.id.consult_layout)).getChildCount() == 1);
		((EditText) second.findViewById(R.id.send_text)).setText("第二次");
		second.findViewById(R.id.send_btn).performClick();
		waitFor(() -> cached() == 2);
		idle(3000);
		assertFalse(screen(second).contains(second.getString(R.string.system_prompt)));
	}

	@Test
	public void aChatReopenedForAnotherProfessorSendsToHim() throws Exception {
		login();
		// newIntent changes the professor on the running activity, and the text must then go to
		// p1002 rather than p1001, the professor the chat was first opened with.
		ActivityController<ConsultActivity> chat = Robolectric.buildActivity(ConsultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConsultActivity.class).putExtra("professor_id", "p1001")).setup();
		chat.newIntent(new Intent(RuntimeEnvironment.getApplication(), ConsultActivity.class).putExtra("professor_id", "p1002"));
		((EditText) chat.get().findViewById(R.id.send_text)).setText("血糖偏高怎么办");
		chat.get().findViewById(R.id.send_btn).performClick();
		// This condition passes once the p1002 list is non-null, whatever its size, and the server
		// is then checked for the exact text.
		waitFor(() -> AppDatabase.getInstance(chat.get()).getConsultsAfter("10000", "p1002", 0) != null);
		assertEquals("血糖偏高怎么办", new JSONArray(ask("doctor/consults", "professorId", "p1002", "userId", "10000")
				.getString("data")).getJSONObject(0).getString("content"));
	}

	@Test
	public void myConsultsListEachProfessorAndARowOpensThatChat() throws Exception {
		login();
		server.state().doctorReply("p1001", "10000", "记得按时产检", 0, 1);
		// Loading the expert screen stores the professors locally, and opening the chat then
		// caches the doctor's message; the list is expected to show both the name and that
		// message.
		ProfessorActivity experts = Robolectric.buildActivity(ProfessorActivity.class).setup().get();
		waitFor(() -> ((Gallery) experts.findViewById(R.id.gallery)).getAdapter() != null);
		openChat();
		waitFor(() -> cached() == 1);
		MyConsultActivity mine = Robolectric.buildActivity(MyConsultActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		// populateItems makes the ListView build its rows, so their text can be searched.
		shadowOf(list).populateItems();
		assertTrue(screen(mine).contains("李文华"));
		assertTrue(screen(mine).contains("记得按时产检"));
		// Clicking the first row must start ConsultActivity for that row's professor.
		shadowOf(list).performItemClick(0);
		Intent chat = shadowOf(mine).getNextStartedActivity();
		assertEquals(ConsultActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("p1001", chat.getStringExtra("professor_id"));
	}
}
