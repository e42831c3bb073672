/*
 * Checks what AppDatabase gives back after saving: diary logs paged ten at a time with the newest
 * first, forum messages kept apart from circle messages and paged with their sender, and reminders
 * found by one date or by a date range. Each test writes rows through the shared instance and then
 * reads them back.
 */
package com.melmenia.cqym.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.melmenia.cqym.model.Log;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.model.Msg;
import com.melmenia.cqym.model.Remind;

/**
 * What the screens read back from the local store: diary pages, forum and circle comments, and
 * reminders by date.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

	/**
	 * Every test uses the same AppDatabase instance, so the close in tearDown is what lets the
	 * next test start from a new one.
	 */
	private final AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());

	/** No crash handler is left for the next test's BaseApplication to chain to (see ServerTestBase). */
	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		AppDatabase.close();
	}

	@Test
	public void logsComeNewestFirstTenAPageWithTheirPhotos() {
		for (int i = 0; i < 12; i++) {
			Log log = new Log();
			log.setDate("2026-01-" + (10 + i));
			log.setCreateTime("2026-01-" + (10 + i) + " 08:00:00");
			log.setMood("mood" + i);
			log.setLetter("letter" + i);
			if (i == 11) {
				log.setPhotos(new ArrayList<String>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png")));
			}
			db.saveLog(log);
		}

		// Offset 0 gives the ten newest logs, mood11 down to mood2, and only mood11 was saved with
		// photos.
		ArrayList<Log> first = db.getLogs(0);
		assertEquals(10, first.size());
		assertEquals("mood11", first.get(0).getMood());
		assertEquals(Arrays.asList("/sdcard/a.png", "/sdcard/b.png"), first.get(0).getPhotos());
		assertNull(first.get(1).getPhotos());
		ArrayList<Log> second = db.getLogs(10);
		assertEquals(2, second.size());
		assertEquals("mood0", second.get(1).getMood());
		// An offset at or past the twelve rows gives null, not an empty list.
		assertNull(db.getLogs(12));
	}

	@Test
	public void forumAndCircleMessagesAreKeptApartAndPagedWithTheirSender() {
		Mother sender = new Mother();
		sender.setUserId("u1");
		sender.setNickName("Ann");
		ArrayList<Msg> forum = new ArrayList<Msg>();
		for (int i = 1; i <= 5; i++) {
			Msg msg = new Msg();
			msg.setTid(i);
			msg.setYid(7);
			msg.setContent("post" + i);
			msg.setPraiseCount(i);
			msg.setSendUser(sender);
			msg.setCreateTime("2026-02-0" + i + " 10:00:00");
			forum.add(msg);
		}
		// The messages are saved under id 7 as forum messages, so the circle count for that id is
		// still zero.
		db.saveMsgs(forum, 7, true, true);

		assertEquals(5, db.countMsgs(7, true));
		assertEquals(0, db.countMsgs(7, false));
		// With the newest first (post5 to post1), skipping three leaves only post2 and post1, each
		// still carrying its sender's nickname.
		ArrayList<Msg> page = db.getMsgs(7, 3, 9, true);
		assertEquals(2, page.size());
		assertEquals("post2", page.get(0).getContent());
		assertEquals("Ann", page.get(0).getSendUser().getNickName());

		// Message tid 5 is the newest, so the first row of a fresh page shows the praise flag and
		// count that were just set.
		db.updatePraise(5, 1, 6, true);
		Msg newest = db.getMsgs(7, 0, 0, true).get(0);
		assertEquals(1, newest.getPraise());
		assertEquals(6, newest.getPraiseCount());
	}

	@Test
	public void remindsAreFoundByDateAndRange() {
		for (String date : new String[] { "2026-03-01", "2026-03-02", "2026-03-05" }) {
			Remind remind = new Remind();
			remind.setContent("check " + date);
			remind.setCreateTime(date);
			db.saveRemind(remind);
		}

		assertEquals(1, db.getRemindsByDate("2026-03-02").size());
		// Both ends of the range are included: the 01 and 02 reminders fall in 01 to 04, and a
		// range of the 05 alone finds that day's reminder.
		assertEquals(2, db.getRemindsInRange("2026-03-01", "2026-03-04").size());
		assertEquals(1, db.getRemindsInRange("2026-03-05", "2026-03-05").size());
		assertNull(db.getRemindsInRange(null, "2026-02-28"));
	}
}
