/*
 * Keeps one SQLite database file behind a process-wide singleton and offers save, update, query
 * and count methods for each local table: users, images, professors, consults, courses and course
 * applications, messages, reminders, weekly notices, logs, circle posts, notifications and
 * collections. Most writes get the writable database from the shared helper and run inside a
 * transaction that commits only if setTransactionSuccessful is reached before endTransaction runs
 * in the finally block. Reads open a cursor, copy columns into model objects by column name and
 * close the cursor in a finally block; many list reads return null instead of an empty list when
 * nothing matches. Nested objects such as users, teachers, images and photo lists are stored as
 * blobs with AppUtil.serialize and read back with AppUtil.deserialize. getInstance must run before
 * any instance method is used, and close drops both the helper and the singleton so that the next
 * getInstance opens them again.
 */
package com.melmenia.cqym.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melmenia.cqym.model.ApplyInfo;
import com.melmenia.cqym.model.Collect;
import com.melmenia.cqym.model.Consult;
import com.melmenia.cqym.model.CourseInfo;
import com.melmenia.cqym.model.Image;
import com.melmenia.cqym.model.Img;
import com.melmenia.cqym.model.Log;
import com.melmenia.cqym.model.MomCircle;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.model.Msg;
import com.melmenia.cqym.model.Notify;
import com.melmenia.cqym.model.Professor;
import com.melmenia.cqym.model.Remind;
import com.melmenia.cqym.model.User;
import com.melmenia.cqym.model.WeekNotify;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * Each instance stores only the file name and version, and all database access goes through the
 * static helper. Every instance method therefore depends on getInstance having run and on close
 * not having been called since then.
 */
public class AppDatabase {
	/**
	 * The constructor sets this and close clears it. Methods read it with no null check, so a
	 * reference kept from before close fails on its next call until getInstance builds a new
	 * helper.
	 */
	private static DatabaseHelper dbHelper;
	/**
	 * volatile lets another thread see a fully constructed instance after the unlocked null check
	 * in getInstance.
	 */
	private static volatile AppDatabase instance = null;
	private final String dbName = "cqym.db";
	/**
	 * Passed to the helper together with the file name when the singleton is built.
	 */
	private int dbVersion = 1;

	private AppDatabase(Context context) {
		dbHelper = new DatabaseHelper(context, dbName, null, dbVersion);
	}

	/**
	 * Checks for null again under the class lock, so two threads that both passed the unlocked
	 * check in getInstance still create only one instance and one helper.
	 */
	private synchronized static void createInstance(Context context) {
		if (instance == null) {
			instance = new AppDatabase(context);
		}
	}

	/**
	 * The unlocked check lets every call after the first skip the lock. The context is used only
	 * when the instance is first created, and later calls ignore their argument.
	 */
	public static AppDatabase getInstance(Context context) {
		if (instance == null) {
			createInstance(context);
		}
		return instance;
	}

	/**
	 * Closes the helper and forgets the singleton, so the next getInstance opens a new helper on
	 * the same file.
	 */
	public static void close() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}

		instance = null;
	}

	// -------------------User table------------------------//
	public void updateHead(String userId, String head) {
		// Changes only the head column of an existing row. If no user row with this id has been
		// saved, update matches nothing and no row is created.
		if (AppUtil.isBlank(userId) || AppUtil.isBlank(head)) {
			return;
		}

		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("head", head);
			sqLiteDatabase.update("user_table", contentValues, "userId=?",
					new String[] { userId });

			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	/**
	 * Writes the full profile with CONFLICT_REPLACE. A row that clashes with a unique or primary
	 * key constraint is deleted and replaced, so any column not put here ends up with its default
	 * value.
	 */
	public void saveMother(Mother mother) {
		if (mother == null) {
			return;
		}

		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("userId", mother.getUserId());
			contentValues.put("head", mother.getHead());
			contentValues.put("nickname", mother.getNickName());
			contentValues.put("phone", mother.getPhoneNumber());
			contentValues.put("address", mother.getAddress());
			contentValues.put("menstrual_time", mother.getLastMenstrualTime());
			contentValues.put("delivery_time", mother.getConceiveTime());
			contentValues.put("name", mother.getName());
			contentValues.put("birthday", mother.getBirthday());
			contentValues.put("father_name", mother.getFather());
			contentValues.put("father_phone", mother.getPhone());

			sqLiteDatabase
					.insertWithOnConflict("user_table", null, contentValues,
							SQLiteDatabase.CONFLICT_REPLACE);

			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	/**
	 * Writes the same columns as saveMother but with CONFLICT_IGNORE, so a row that already
	 * clashes is left as it is. saveMsgs calls this for each message sender, which keeps a stored
	 * full profile from being overwritten by a partial sender record.
	 */
	public void insertMother(Mother mother) {
		if (mother == null) {
			return;
		}

		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("userId", mother.getUserId());
			contentValues.put("head", mother.getHead());
			contentValues.put("nickname", mother.getNickName());
			contentValues.put("phone", mother.getPhoneNumber());
			contentValues.put("address", mother.getAddress());
			contentValues.put("menstrual_time", mother.getLastMenstrualTime());
			contentValues.put("delivery_time", mother.getConceiveTime());
			contentValues.put("name", mother.getName());
			contentValues.put("birthday", mother.getBirthday());
			contentValues.put("father_name", mother.getFather());
			contentValues.put("father_phone", mother.getPhone());

			sqLiteDatabase
					.insertWithOnConflict("user_table", null, contentValues,
							SQLiteDatabase.CONFLICT_IGNORE);

			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	/**
	 * Returns null for a blank id or when no row matches. Otherwise it reads the first matching
	 * row, mapping the delivery_time column to conceive time and the father columns to the father
	 * and phone fields.
	 */
	public Mother findMother(String userId) {
		Mother mother = null;
		if (AppUtil.isBlank(userId)) {
			return mother;
		}

		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("user_table", null, "userId=?",
				new String[] { userId }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					mother = new Mother();
					mother.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					mother.setHead(cursor.getString(cursor.getColumnIndex("head")));
					mother.setName(cursor.getString(cursor.getColumnIndex("name")));
					mother.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
					mother.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone")));
					mother.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					mother.setLastMenstrualTime(cursor.getString(cursor
							.getColumnIndex("menstrual_time")));
					mother.setConceiveTime(cursor.getString(cursor.getColumnIndex("delivery_time")));
					mother.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
					mother.setFather(cursor.getString(cursor.getColumnIndex("father_name")));
					mother.setPhone(cursor.getString(cursor.getColumnIndex("father_phone")));
				}
			} finally {
				cursor.close();
			}
		}

		return mother;
	}

	/**
	 * Queries only the head column, so the value sits at index 0. Returns null for a blank id or a
	 * missing user.
	 */
	public String getHead(String userId) {
		String head = null;
		if (AppUtil.isBlank(userId)) {
			return head;
		}

		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("user_table", new String[] { "head" },
				"userId=?", new String[] { userId }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					head = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

		return head;
	}

	/**
	 * Reads only the nickname column and returns null when the id is blank or has no row.
	 */
	public String getNickName(String userId) {
		String nickName = null;
		if (AppUtil.isBlank(userId)) {
			return nickName;
		}

		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("user_table",
				new String[] { "nickname" }, "userId=?", new String[] { userId }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					nickName = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

		return nickName;
	}

	/**
	 * Reads only the phone column, at index 0 of the projection. Returns null when the id is blank
	 * or has no row.
	 */
	public String getPhone(String userId) {
		String phone = null;
		if (AppUtil.isBlank(userId)) {
			return phone;
		}

		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("user_table", new String[] { "phone" },
				"userId=?", new String[] { userId }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					phone = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

		return phone;
	}

	// -------------------------Image table--------------------------------//
	public void saveImages(ArrayList<Image> images) {
		// A null or empty list returns early, so the existing images are kept and not cleared.
		if (images == null || images.isEmpty()) {
			return;
		}

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();

		// The delete of every image and the inserts share one transaction. If any insert throws,
		// endTransaction rolls the delete back and the previous set stays.
		try {
			// remove first
			database.delete("image_table", null, null);

			final int length = images.size();
			for (int i = 0; i < length; i++) {
				Image image = images.get(i);
				ContentValues contentValues = new ContentValues();
				contentValues.put("img", image.getImg());
				contentValues.put("cid", image.getCid());
				contentValues.put("type", image.getType());
				contentValues.put("gid", image.getGid());
				contentValues.put("createTime", image.getCreateTime());
				contentValues.put("title", image.getTitle());
				contentValues.put("content", image.getContent());

				database.insertWithOnConflict("image_table", null, contentValues,
						SQLiteDatabase.CONFLICT_REPLACE);
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Newest first. The loop breaks after adding the item at index 4, so at most five images come
	 * back (indices 0 to 4). With no rows the result is an empty list. It is null only if the
	 * cursor is null.
	 */
	public ArrayList<Image> getImages() {
		ArrayList<Image> images = null;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("image_table", null, null, null, null, null,
				"createTime DESC");
		int lastIndex = 4;
		if (cursor != null) {
			try {
				int count = cursor.getCount();
				// The result of moveToFirst is ignored. On an empty cursor the count is 0, so the
				// loop never reads a row.
				cursor.moveToFirst();
				images = new ArrayList<Image>();
				for (int i = 0; i < count; i++) {
					Image image = new Image();
					image.setImg(cursor.getString(cursor.getColumnIndex("img")));
					image.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
					image.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
					image.setType(cursor.getInt(cursor.getColumnIndex("type")));
					image.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
					image.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					image.setContent(cursor.getString(cursor.getColumnIndex("content")));

					images.add(image);

					// Checked after add, so lastIndex = 4 yields five rows, not four.
					if (i >= lastIndex) {
						break;
					}

					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		}

		return images;
	}

	// --------professor table-------//
	public void saveProfessors(ArrayList<Professor> professors) {
		// Upserts each professor with CONFLICT_REPLACE and deletes nothing, so professors missing
		// from the list stay in the table.
		if (professors == null || professors.isEmpty()) {
			return;
		}

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			final int length = professors.size();
			for (int i = 0; i < length; i++) {
				Professor professor = professors.get(i);
				ContentValues contentValues = new ContentValues();
				contentValues.put("userId", professor.getUserId());
				contentValues.put("name", professor.getName());
				contentValues.put("hospital", professor.getHospital());
				contentValues.put("duties", professor.getDuties());
				contentValues.put("present", professor.getPresent());
				contentValues.put("phone", professor.getPhone());
				contentValues.put("idCard", professor.getIdCard());
				contentValues.put("sex", professor.getSex());
				contentValues.put("status", professor.getStatus());
				contentValues.put("department", professor.getDepartment());
				contentValues.put("personImg", professor.getPersonImg());
				contentValues.put("createTime", professor.getCreateTime());
				contentValues.put("updateTime", professor.getUpdateTime());

				database.insertWithOnConflict("professor_table", null, contentValues,
						SQLiteDatabase.CONFLICT_REPLACE);
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Updates only an existing professor row. The consult save methods pass null for head, which
	 * clears the stored head so that getProfessorHead falls back to personImg.
	 */
	public void updateProfessorHead(Professor professor, String head) {
		if (professor == null) {
			return;
		}

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", professor.getName());
			contentValues.put("head", head);
			contentValues.put("personImg", professor.getPersonImg());

			database.update("professor_table", contentValues, "userId=?",
					new String[] { professor.getUserId() });

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Unlike saveProfessors, this only updates rows that already match a userId. Professors not
	 * yet stored are not inserted.
	 */
	public void updateProfessors(ArrayList<Professor> professors) {
		if (professors == null || professors.isEmpty()) {
			return;
		}

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			final int length = professors.size();
			for (int i = 0; i < length; i++) {
				Professor professor = professors.get(i);
				ContentValues contentValues = new ContentValues();
				contentValues.put("userId", professor.getUserId());
				contentValues.put("name", professor.getName());
				contentValues.put("hospital", professor.getHospital());
				contentValues.put("duties", professor.getDuties());
				contentValues.put("present", professor.getPresent());
				contentValues.put("phone", professor.getPhone());
				contentValues.put("idCard", professor.getIdCard());
				contentValues.put("sex", professor.getSex());
				contentValues.put("status", professor.getStatus());
				contentValues.put("department", professor.getDepartment());
				contentValues.put("personImg", professor.getPersonImg());
				contentValues.put("createTime", professor.getCreateTime());
				contentValues.put("updateTime", professor.getUpdateTime());

				database.update("professor_table", contentValues, "userId=?",
						new String[] { professor.getUserId() });
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * The random() ordering gives a new shuffle of every stored professor on each call. Returns
	 * null when the table is empty; the while loop's moveToNext starts from before the first row,
	 * so row 0 is included.
	 */
	public ArrayList<Professor> getRandomProfessors() {
		ArrayList<Professor> professors = null;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("professor_table", null, null,
				null, null, null, " random()");
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					professors = new ArrayList<Professor>();

					while (cursor.moveToNext()) {
						Professor professor=new Professor();
						professor.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
						professor.setName(cursor.getString(cursor.getColumnIndex("name")));
						professor.setHospital(cursor.getString(cursor.getColumnIndex("hospital")));
						professor.setDuties(cursor.getString(cursor.getColumnIndex("duties")));
						professor.setPresent(cursor.getString(cursor.getColumnIndex("present")));
						professor.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
						professor.setIdCard(cursor.getString(cursor.getColumnIndex("idCard")));
						professor.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
						professor.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
						professor.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
						professor.setPersonImg(cursor.getString(cursor.getColumnIndex("personImg")));
						professor.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
						professor.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
						professors.add(professor);
					}
				}
			} finally {
				cursor.close();
			}
		}

		return professors;
	}

	/**
	 * Prefers the head column. When head is blank, for example after updateProfessorHead stored
	 * null, it returns personImg.
	 */
	public String getProfessorHead(String userId) {
		String head = null;
		if (AppUtil.isBlank(userId)) {
			return head;
		}

		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("professor_table", null, "userId=?",
				new String[] { userId }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					String h = cursor.getString(cursor.getColumnIndex("head"));
					if (AppUtil.isBlank(h)) {
						h = cursor.getString(cursor.getColumnIndex("personImg"));
					}

					head = h;
				}
			} finally {
				cursor.close();
			}
		}
		return head;
	}

	/**
	 * Projects only the name column and returns null for a blank id or a missing professor.
	 */
	public String getProfessorName(String userId) {
		String name = null;
		if (AppUtil.isBlank(userId)) {
			return name;
		}

		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("professor_table", new String[] { "name" },
				"userId=?", new String[] { userId }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					name = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

		return name;
	}

	/**
	 * Sorts every professor by createTime descending and takes the first row, so "latest" depends
	 * on how SQLite orders the stored values. Returns null when the table is empty.
	 */
	public String getLatestProfessorCreateTime() {
		String createTime = null;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("professor_table", null, null, null, null, null,
				"createTime DESC");
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					createTime = cursor.getString(cursor.getColumnIndex("createTime"));
				}
			} finally {
				cursor.close();
			}
		}

		return createTime;
	}

	/**
	 * Same approach as the createTime lookup but sorted on updateTime. Returns null when no
	 * professor is stored.
	 */
	public String getLatestProfessorUpdateTime() {
		String updateTime = null;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("professor_table", null, null, null, null, null,
				"updateTime DESC");
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
				}
			} finally {
				cursor.close();
			}
		}

		return updateTime;
	}

	// --------consult table-------//
	public void saveConsults(ArrayList<Consult> consults, String doctorId, String userId) {
		// Every consult is stored under the doctorId and userId passed in, not the doctor id held
		// in each Consult. A blank id, a null list or an empty list writes nothing.
		if (AppUtil.isBlank(userId) || AppUtil.isBlank(doctorId) || consults == null
				|| consults.isEmpty()) {
			return;
		}

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			final int length = consults.size();
			for (int i = 0; i < length; i++) {
				Consult consult = consults.get(i);
				ContentValues contentValues = new ContentValues();
				contentValues.put("cid", consult.getCid());
				contentValues.put("userId", userId);
				contentValues.put("doctor_id", doctorId);
				contentValues.put("type", consult.getType());
				contentValues.put("send_type", consult.getSendType());
				contentValues.put("send_status", consult.getSendStatus());
				contentValues.put("time", consult.getCreateTime());
				contentValues.put("content", consult.getContent());
				contentValues.put("deal", consult.isDeal() ? 1 : 0);
				contentValues.put("send_user", AppUtil.serialize(consult.getSendUser()));

				database.insertWithOnConflict("consult_table", null, contentValues,
						SQLiteDatabase.CONFLICT_REPLACE);

				// updateProfessorHead starts its own transaction while this one is open, so it
				// runs nested. Its update commits only when this outer transaction ends
				// successfully.
				if (consult.getDoctorUser() != null) {
					updateProfessorHead(consult.getDoctorUser(), null);
				}
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Unlike saveConsults, this takes the doctor id from the consult itself. userId must be
	 * non-blank or nothing is written.
	 */
	public void saveConsult(Consult consult, String userId) {
		if (AppUtil.isBlank(userId) || consult == null) {
			return;
		}

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("userId", userId);
			contentValues.put("cid", consult.getCid());
			contentValues.put("doctor_id", consult.getDoctorId());
			contentValues.put("type", consult.getType());
			contentValues.put("send_type", consult.getSendType());
			contentValues.put("send_status", consult.getSendStatus());
			contentValues.put("time", consult.getCreateTime());
			contentValues.put("content", consult.getContent());
			contentValues.put("deal", consult.isDeal() ? 1 : 0);
			contentValues.put("send_user", AppUtil.serialize(consult.getSendUser()));

			database.insertWithOnConflict("consult_table", null, contentValues,
					SQLiteDatabase.CONFLICT_REPLACE);

			if (consult.getDoctorUser() != null) {
				updateProfessorHead(consult.getDoctorUser(), null);
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Counts unhandled consult rows across every user and doctor in the table, with no filter on
	 * either id.
	 */
	public int countUndealConsults() {
		int undealCount = 0;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("consult_table", null, "deal=?",
				new String[] { "0" }, null, null, null);
		if (cursor != null) {
			try {
				undealCount = cursor.getCount();
			} finally {
				cursor.close();
			}
		}

		return undealCount;
	}

	/**
	 * Marks every consult row for this doctor and user pair as handled, whatever its cid.
	 */
	public void markConsultDealt(String doctorId, String userId) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("deal", 1);
			database.update("consult_table", contentValues,
					"doctor_id=? AND userId=?", new String[] { doctorId, userId });

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Runs one query per consult and sets its unhandled count from the rows for that doctor with
	 * deal 0, without filtering by user. Each cursor is closed right after its count is read.
	 */
	public void fillUndealCounts(ArrayList<Consult> consults) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		final int size = consults.size();
		for (int i = 0; i < size; i++) {
			Consult consult = consults.get(i);
			Cursor cursor = database.query("consult_table", null,
					"doctor_id=? AND deal=?", new String[] { consult.getDoctorId(), "0" }, null,
					null, null);
			if (cursor != null) {
				consult.setUndealMsgCount(cursor.getCount());
				cursor.close();
			}
		}
	}

	/**
	 * Builds one summary per doctor. Rows come newest first and the set keeps only the first row
	 * seen for each doctor_id. Example: rows (d1, t3), (d2, t2), (d1, t1) give d1 with t3 and then
	 * d2 with t2. The sender blob is not read here.
	 */
	public ArrayList<Consult> getConsultList(String userId) {
		ArrayList<Consult> consults = null;
		if (AppUtil.isBlank(userId)) {
			return consults;
		}

		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("consult_table", null, "userId=?",
				new String[] { userId }, null, null, "time DESC");
		if (cursor != null) {
			try {
				int count = cursor.getCount();
				if (count > 0) {
					// Records the doctor ids already added, so only the newest row of each doctor
					// becomes an entry.
					HashSet<String> set = new HashSet<String>();
					cursor.moveToFirst();
					consults = new ArrayList<Consult>();
					for (int i = 0; i < count; i++) {
						String doctorId = cursor.getString(cursor.getColumnIndex("doctor_id"));
						if (!set.contains(doctorId)) {
							set.add(doctorId);
							Consult consult = new Consult();
							consult.setDoctorId(doctorId);
							consult.setCreateTime(cursor.getString(cursor.getColumnIndex("time")));
							consult.setContent(cursor.getString(cursor.getColumnIndex("content")));
							consult.setType(cursor.getInt(cursor.getColumnIndex("type")));
							consult.setDeal(cursor.getInt(cursor.getColumnIndex("deal")) != 0);
							consult.setSendType(cursor.getInt(cursor.getColumnIndex("send_type")));
							consult.setSendStatus(cursor
									.getInt(cursor.getColumnIndex("send_status")));

							consults.add(consult);
						}

						cursor.moveToNext();
					}
				}
			} finally {
				cursor.close();
			}
		}

		return consults;
	}

	/**
	 * Newest first. Skips the first position rows and returns at most 10 rows, e.g.
	 * position 10 with 25 rows gives rows 10 to 19. Returns null when position is not below the
	 * row count.
	 */
	public ArrayList<Consult> getConsultsAfter(String userId, String doctorId, int position) {
		ArrayList<Consult> consults = null;
		if (AppUtil.isBlank(doctorId)) {
			return consults;
		}

		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("consult_table", null, "userId=? and doctor_id=?",
				new String[] { userId, doctorId }, null, null, "time DESC");

		if (cursor != null) {
			try {
				int count = cursor.getCount();
				final int lastIndex = 9;
				if (count > position) {
					cursor.moveToFirst();
					// moveToFirst puts the cursor at row 0, so the relative move lands on row
					// position. A negative position moves before the first row, move returns
					// false, and the result stays null.
					if (cursor.move(position)) {
						consults = new ArrayList<Consult>();

						for (int i = 0; i < count - position; i++) {
							Consult consult = new Consult();
							consult.setDoctorId(cursor.getString(cursor.getColumnIndex("doctor_id")));
							consult.setCreateTime(cursor.getString(cursor.getColumnIndex("time")));
							consult.setContent(cursor.getString(cursor.getColumnIndex("content")));
							consult.setType(cursor.getInt(cursor.getColumnIndex("type")));
							consult.setDeal(cursor.getInt(cursor.getColumnIndex("deal")) != 0);
							consult.setSendType(cursor.getInt(cursor.getColumnIndex("send_type")));
							consult.setSendStatus(cursor
									.getInt(cursor.getColumnIndex("send_status")));
							consult.setSendUser((User) AppUtil.deserialize(cursor.getBlob(cursor
									.getColumnIndex("send_user"))));

							consults.add(consult);

							cursor.moveToNext();

							// The break follows the add and the moveToNext, so lastIndex 9 allows
							// ten rows, for indices 0 to 9.
							if (i >= lastIndex) {
								break;
							}
						}
					}
				}
			} finally {
				cursor.close();
			}
		}

		return consults;
	}

	/**
	 * With a positive cid, returns that exact consult for the pair. Otherwise it returns the
	 * newest consult between this user and doctor. Returns null when either id is blank or nothing
	 * matches.
	 */
	public Consult getConsult(String userId, String doctorId, int cid) {
		Consult consult = null;
		if (AppUtil.isBlank(doctorId) || AppUtil.isBlank(userId)) {
			return consult;
		}

		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		if (cid > 0) {
			cursor = database.query("consult_table", null, "userId=? and doctor_id=? and cid=?",
					new String[] { userId, doctorId, String.valueOf(cid) }, null, null, null);
		} else {
			cursor = database.query("consult_table", null, "userId=? and doctor_id=?",
					new String[] { userId, doctorId }, null, null, "time DESC");
		}

		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					consult = new Consult();
					consult.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
					consult.setDoctorId(cursor.getString(cursor.getColumnIndex("doctor_id")));
					consult.setCreateTime(cursor.getString(cursor.getColumnIndex("time")));
					consult.setContent(cursor.getString(cursor.getColumnIndex("content")));
					consult.setType(cursor.getInt(cursor.getColumnIndex("type")));
					consult.setDeal(cursor.getInt(cursor.getColumnIndex("deal")) != 0);
					consult.setSendType(cursor.getInt(cursor.getColumnIndex("send_type")));
					consult.setSendStatus(cursor.getInt(cursor.getColumnIndex("send_status")));

					// The sender is deserialized only when the blob is present, so consults saved
					// without a sender keep a null sendUser.
					byte[] data = cursor.getBlob(cursor.getColumnIndex("send_user"));
					if (data != null) {
						consult.setSendUser((User) AppUtil.deserialize(data));
					}
				}
			} finally {
				cursor.close();
			}
		}

		return consult;
	}

	/**
	 * synchronized serialises concurrent calls to this method on the singleton. Rows are written
	 * with CONFLICT_REPLACE, so a clashing row is replaced as a whole and columns not put here,
	 * such as course_imgs or a null teacher or content, lose their old values.
	 */
	public synchronized void saveCourses(String userId, ArrayList<CourseInfo> courses, boolean clear,
			int courseType) {
		if (courses == null || courses.isEmpty()) {
			return;
		}

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			// Deletes only courses of the same course_type, so other course types stay when one
			// type is refreshed.
			if (clear) {// remove first
				database.delete("course_table", "course_type=?",
						new String[] { String.valueOf(courseType) });
			}

			final int length = courses.size();
			for (int i = 0; i < length; i++) {
				CourseInfo courseInfo = courses.get(i);
				ContentValues contentValues = new ContentValues();
				contentValues.put("cid", courseInfo.getCid());
				contentValues.put("name", courseInfo.getName());
				contentValues.put("icon", courseInfo.getIcon());
				contentValues.put("type", courseInfo.getType());
				contentValues.put("course_type", courseType);
				contentValues.put("price", courseInfo.getPrice());
				contentValues.put("class_date", courseInfo.getClassDate());
				contentValues.put("class_time", courseInfo.getClassTime());
				contentValues.put("class_end_time", courseInfo.getClassEndTime());
				contentValues.put("class_address", courseInfo.getClassAddress());
				contentValues.put("bm_time", courseInfo.getBmTime());
				contentValues.put("allow", courseInfo.getAllow());
				contentValues.put("put_top", courseInfo.getPuttop());
				contentValues.put("collect_num", courseInfo.getCollectNum());
				contentValues.put("apply_count", courseInfo.getApplyCount());
				contentValues.put("registration_num", courseInfo.getRegistrationNum());
				contentValues.put("createTime", courseInfo.getCreateTime());
				contentValues.put("updateTime", courseInfo.getUpdateTime());
				contentValues.put("reminderId", courseInfo.getReminderId());

				if (courseInfo.getTeacher() != null) {
					contentValues.put("course_teacher",
							AppUtil.serialize(courseInfo.getTeacher()));
				}

				if (courseInfo.getContent() != null) {
					contentValues
							.put("course_content", AppUtil.serialize(courseInfo.getContent()));
				}

				database.insertWithOnConflict("course_table", null, contentValues,
						SQLiteDatabase.CONFLICT_REPLACE);

				// saveCourseApply is only reached with a non-null ApplyInfo from here, so it
				// always takes its insert branch. It opens a nested transaction inside this one.
				if (courseInfo.getScourse() != null && !AppUtil.isBlank(userId)) {
					saveCourseApply(userId, courseInfo.getScourse(), courseInfo.getCid());
				}
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * A non-null applyInfo upserts an application using its own cid, and the cid parameter is then
	 * ignored. A null applyInfo deletes the application for this user and cid instead.
	 */
	public void saveCourseApply(String userId, ApplyInfo applyInfo, int cid) {
		if (AppUtil.isBlank(userId)) {
			return;
		}

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			if (applyInfo != null) {// add
				ContentValues contentValues = new ContentValues();
				contentValues.put("userId", userId);
				contentValues.put("cid", applyInfo.getCid());
				contentValues.put("rid", applyInfo.getRid());
				contentValues.put("name", applyInfo.getName());
				contentValues.put("phone", applyInfo.getPhone());
				contentValues.put("num", applyInfo.getNum());
				contentValues.put("status", applyInfo.getStatus());
				database.insertWithOnConflict("course_apply_table", null,
						contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			} else {// remove
				database.delete("course_apply_table", "userId=? AND cid=?",
						new String[] { userId, String.valueOf(cid) });
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * True only for a non-blank user with at least one collect row for this cid and type. It is
	 * false when the user is blank or the cursor is null.
	 */
	public boolean isCollected(String userId, int cid, int type) {
		if (!AppUtil.isBlank(userId)) {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			Cursor cursor = database.query("collect_table", null,
					"userId=? AND cid=? AND type=?",
					new String[] { userId, String.valueOf(cid), String.valueOf(type) }, null, null,
					null);
			if (cursor != null) {
				try {
					return cursor.getCount() > 0 ? true : false;
				} finally {
					cursor.close();
				}
			}
		}

		return false;
	}

	/**
	 * True when at least one application row exists for this user and course. A blank user always
	 * gets false.
	 */
	public boolean isApplied(String userId, int cid) {
		if (!AppUtil.isBlank(userId)) {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			Cursor cursor = database.query("course_apply_table", null,
					"userId=? AND cid=?", new String[] { userId, String.valueOf(cid) }, null, null,
					null);
			if (cursor != null) {
				try {
					return cursor.getCount() > 0 ? true : false;
				} finally {
					cursor.close();
				}
			}
		}

		return false;
	}

	/**
	 * Uses update, so only an existing course with this cid changes. Teacher, content and image
	 * columns are put only when non-null, and a column left out keeps its stored value.
	 */
	public void updateCourse(CourseInfo courseInfo, int courseType) {
		if (courseInfo == null) {
			return;
		}

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("cid", courseInfo.getCid());
			contentValues.put("name", courseInfo.getName());
			contentValues.put("icon", courseInfo.getIcon());
			contentValues.put("type", courseInfo.getType());
			contentValues.put("course_type", courseType);
			contentValues.put("price", courseInfo.getPrice());
			contentValues.put("class_date", courseInfo.getClassDate());
			contentValues.put("class_time", courseInfo.getClassTime());
			contentValues.put("class_end_time", courseInfo.getClassEndTime());
			contentValues.put("class_address", courseInfo.getClassAddress());
			contentValues.put("bm_time", courseInfo.getBmTime());
			contentValues.put("allow", courseInfo.getAllow());
			contentValues.put("put_top", courseInfo.getPuttop());
			contentValues.put("collect_num", courseInfo.getCollectNum());
			contentValues.put("apply_count", courseInfo.getApplyCount());
			contentValues.put("registration_num", courseInfo.getRegistrationNum());
			contentValues.put("createTime", courseInfo.getCreateTime());
			contentValues.put("updateTime", courseInfo.getUpdateTime());
			contentValues.put("reminderId", courseInfo.getReminderId());
			if (courseInfo.getTeacher() != null) {
				contentValues.put("course_teacher", AppUtil.serialize(courseInfo.getTeacher()));
			}
			if (courseInfo.getContent() != null) {
				contentValues.put("course_content", AppUtil.serialize(courseInfo.getContent()));
			}
			if (courseInfo.getImgs() != null) {
				contentValues.put("course_imgs", AppUtil.serialize(courseInfo.getImgs()));
			}

			database.update("course_table", contentValues, "cid=?",
					new String[] { String.valueOf(courseInfo.getCid()) });

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * pregnantClass picks course_type 2 and sorts upcoming dates first, with class_date ascending.
	 * Otherwise it picks course_type 1 with the latest class_date first. In both, pinned courses
	 * come first and updateTime breaks ties.
	 */
	public ArrayList<CourseInfo> getCourseList(String userId, int position, int limit, boolean pregnantClass) {
		ArrayList<CourseInfo> courses = null;

		final SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;

		if (pregnantClass) {
			cursor = database.query("course_table", null, "course_type=?",
					new String[] { String.valueOf(2) }, null, null,
					"put_top DESC ,class_date ASC, updateTime DESC ");
		} else {
			cursor = database.query("course_table", null, "course_type=?",
					new String[] { String.valueOf(1) }, null, null,
					"put_top DESC ,class_date DESC, updateTime DESC ");
		}

		if (cursor != null) {
			try {
				courses = readCourses(userId, cursor, position, limit);
			} finally {
				cursor.close();
			}
		}

		return courses;
	}

	/**
	 * Calls getCourse once for each application row of the user. getCourse returns null for a cid
	 * that has no course row, and that null is added as a list entry. With no applications the
	 * result is an empty list, not null.
	 */
	public ArrayList<CourseInfo> getAppliedCourses(String userId) {
		ArrayList<CourseInfo> courses = null;
		if (!AppUtil.isBlank(userId)) {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			Cursor cursor = database.query("course_apply_table", null, "userId=?",
					new String[] { userId }, null, null, null);
			if (cursor != null) {
				try {
					courses = new ArrayList<CourseInfo>();
					while (cursor.moveToNext()) {
						courses.add(getCourse(userId, cursor.getInt(cursor.getColumnIndex("cid"))));
					}
				} finally {
					cursor.close();
				}
			}
		}
		return courses;
	}

	/**
	 * moveToFirst returns false on an empty cursor, so no match gives null. cid comes from the
	 * parameter, not from the row.
	 */
	public ApplyInfo getCourseApply(String userId, int cid) {
		ApplyInfo applyInfo = null;
		if (AppUtil.isBlank(userId)) {
			return applyInfo;
		}

		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("course_apply_table", null,
				"userId=? AND cid=?", new String[] { userId, String.valueOf(cid) }, null, null,
				null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					applyInfo = new ApplyInfo();
					applyInfo.setCid(cid);
					applyInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
					applyInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
					applyInfo.setNum(cursor.getInt(cursor.getColumnIndex("num")));
					applyInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				}
			} finally {
				cursor.close();
			}
		}

		return applyInfo;
	}

	/**
	 * Returns null for a negative position or one at or past the row count. Otherwise it reads
	 * rows starting at position and also attaches each course's application when userId is
	 * non-blank.
	 */
	private ArrayList<CourseInfo> readCourses(String userId, Cursor cursor, int position, int limit) {
		final int count = cursor.getCount();

		ArrayList<CourseInfo> courses = null;
		if (position < 0 || count <= position) {
			return courses;
		}

		if (cursor.moveToPosition(position)) {
			courses = new ArrayList<CourseInfo>();
			for (int i = 0; i < count - position; i++) {
				CourseInfo courseInfo = new CourseInfo();

				courseInfo.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
				courseInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				courseInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				courseInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
				courseInfo.setCourseType(cursor.getInt(cursor.getColumnIndex("course_type")));
				courseInfo.setPuttop(cursor.getInt(cursor.getColumnIndex("put_top")));
				courseInfo.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
				courseInfo.setClassDate(cursor.getString(cursor.getColumnIndex("class_date")));
				courseInfo.setClassTime(cursor.getString(cursor.getColumnIndex("class_time")));
				courseInfo.setClassEndTime(cursor.getString(cursor.getColumnIndex("class_end_time")));
				courseInfo.setClassAddress(cursor.getString(cursor.getColumnIndex("class_address")));
				courseInfo.setBmTime(cursor.getString(cursor.getColumnIndex("bm_time")));
				courseInfo.setReminderId(cursor.getString(cursor.getColumnIndex("reminderId")));
				courseInfo.setAllow(cursor.getInt(cursor.getColumnIndex("allow")));
				courseInfo.setCollectNum(cursor.getInt(cursor.getColumnIndex("collect_num")));
				courseInfo.setApplyCount(cursor.getInt(cursor.getColumnIndex("apply_count")));
				courseInfo.setRegistrationNum(cursor.getInt(cursor
						.getColumnIndex("registration_num")));

				if (!AppUtil.isBlank(userId)) {
					ApplyInfo applyInfo = getCourseApply(userId, courseInfo.getCid());
					courseInfo.setScourse(applyInfo);
				}

				// Unlike getCourse, this does not read createTime, updateTime or course_imgs, so
				// those stay unset on list items.
				byte[] data = cursor.getBlob(cursor.getColumnIndex("course_teacher"));
				if (data != null) {
					courseInfo.setTeacher((ArrayList) AppUtil.deserialize(data));
				}

				data = cursor.getBlob(cursor.getColumnIndex("course_content"));
				if (data != null) {
					courseInfo.setContent((ArrayList) AppUtil.deserialize(data));
				}

				courses.add(courseInfo);

				cursor.moveToNext();

				// The check follows the add, so a limit of 10 yields up to 11 courses. Example: 30
				// rows from position 0 return rows 0 to 10.
				if (i >= limit) {
					break;
				}
			}
		}

		return courses;
	}

	/**
	 * Returns 0 when no course has this cid. Otherwise it returns the price of the first matching
	 * row.
	 */
	public float getCoursePrice(int cid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("course_table", new String[] { "price" },
				"cid=?", new String[] { String.valueOf(cid) }, null, null, null);

		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					return cursor.getFloat(0);
				}
			} finally {
				cursor.close();
			}
		}

		return 0;
	}

	/**
	 * Reads the fullest form of a course, including timestamps, images and the user's application
	 * when userId is non-blank. Returns null when the cid is not stored.
	 */
	public CourseInfo getCourse(String userId, int cid) {
		CourseInfo courseInfo = null;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("course_table", null, "cid=?",
				new String[] { String.valueOf(cid) }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					courseInfo = new CourseInfo();
					courseInfo.setCid(cid);
					courseInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
					courseInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
					courseInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
					courseInfo.setCourseType(cursor.getInt(cursor.getColumnIndex("course_type")));
					courseInfo.setPuttop(cursor.getInt(cursor.getColumnIndex("put_top")));
					courseInfo.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
					courseInfo.setClassDate(cursor.getString(cursor.getColumnIndex("class_date")));
					courseInfo.setClassTime(cursor.getString(cursor.getColumnIndex("class_time")));
					courseInfo.setClassEndTime(cursor.getString(cursor
							.getColumnIndex("class_end_time")));
					courseInfo
							.setClassAddress(cursor.getString(cursor.getColumnIndex("class_address")));
					courseInfo.setBmTime(cursor.getString(cursor.getColumnIndex("bm_time")));
					courseInfo.setReminderId(cursor.getString(cursor.getColumnIndex("reminderId")));
					courseInfo.setAllow(cursor.getInt(cursor.getColumnIndex("allow")));
					courseInfo.setCollectNum(cursor.getInt(cursor.getColumnIndex("collect_num")));
					courseInfo.setApplyCount(cursor.getInt(cursor.getColumnIndex("apply_count")));
					courseInfo.setRegistrationNum(cursor.getInt(cursor
							.getColumnIndex("registration_num")));
					courseInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
					courseInfo.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));

					if (!AppUtil.isBlank(userId)) {
						ApplyInfo applyInfo = getCourseApply(userId, courseInfo.getCid());
						courseInfo.setScourse(applyInfo);
					}

					byte[] data = cursor.getBlob(cursor.getColumnIndex("course_teacher"));
					if (data != null) {
						courseInfo.setTeacher((ArrayList) AppUtil
								.deserialize(data));
					}

					data = cursor.getBlob(cursor.getColumnIndex("course_content"));
					if (data != null) {
						courseInfo.setContent((ArrayList) AppUtil
								.deserialize(data));
					}

					data = cursor.getBlob(cursor.getColumnIndex("course_imgs"));
					if (data != null) {
						courseInfo.setImgs((ArrayList) AppUtil.deserialize(data));
					}
				}
			} finally {
				cursor.close();
			}
		}

		return courseInfo;
	}

	/**
	 * isGroup selects forum_table, otherwise msg_table. Each message is upserted with
	 * CONFLICT_REPLACE and its sender is saved with insertMother. A null or empty list returns
	 * before any transaction starts.
	 */
	public void saveMsgs(ArrayList<Msg> msgs, int yid, boolean isGroup, boolean remove) {
		if (msgs == null || msgs.isEmpty()) {
			return;
		}

		final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		// The deletes run after beginTransaction, so they commit or roll back together with the
		// inserts. They match the yid parameter, while each inserted row takes the yid stored in
		// its message.
		if (remove) {// remove first
			if (isGroup) {
				sqLiteDatabase.delete("forum_table", "yid=?",
						new String[] { String.valueOf(yid) });
			} else {
				sqLiteDatabase.delete("msg_table", "yid=?",
						new String[] { String.valueOf(yid) });
			}
		}

		try {
			final int length = msgs.size();
			for (int i = 0; i < length; i++) {
				Msg msg = msgs.get(i);
				final ContentValues contentValues = new ContentValues();
				contentValues.put("tid", msg.getTid());
				contentValues.put("msg_type", msg.getMsgType());
				contentValues.put("yid", msg.getYid());
				contentValues.put("content", msg.getContent());
				contentValues.put("praise", msg.getPraise());
				contentValues.put("praise_count", msg.getPraiseCount());
				if (msg.getSendUser() != null) {
					contentValues.put("userId", msg.getSendUser().getUserId());

					// insertMother opens a nested transaction and ignores a sender row that
					// already exists, so stored profiles are not overwritten.
					insertMother(msg.getSendUser());
				}
				contentValues.put("createTime", msg.getCreateTime());

				if (isGroup) {
					sqLiteDatabase.insertWithOnConflict("forum_table", null,
							contentValues, SQLiteDatabase.CONFLICT_REPLACE);
				} else {
					sqLiteDatabase.insertWithOnConflict("msg_table", null,
							contentValues, SQLiteDatabase.CONFLICT_REPLACE);
				}
			}

			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	/**
	 * Overwrites the praise flag and count of the message with this tid in the table that isGroup
	 * selects. An unknown tid changes nothing.
	 */
	public void updatePraise(int tid, int praise, int praiseNum, boolean isGroup) {
		final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			ContentValues cv = new ContentValues();
			cv.put("praise", praise);
			cv.put("praise_count", praiseNum);
			if (isGroup) {
				sqLiteDatabase.update("forum_table", cv, "tid=?",
						new String[] { String.valueOf(tid) });
			} else {
				sqLiteDatabase.update("msg_table", cv, "tid=?",
						new String[] { String.valueOf(tid) });
			}

			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	/**
	 * Returns rows newest first from position, or null when the cursor is null, position is
	 * negative or position is not below the row count. The break follows the add, so a limit of 10
	 * returns up to 11 messages.
	 */
	public ArrayList<Msg> getMsgs(int yid, int position, int limit, boolean isGroup) {
		final SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;

		if (isGroup) {
			cursor = database.query("forum_table", null, "yid=?",
					new String[] { String.valueOf(yid) }, null, null, "createTime DESC");
		} else {
			cursor = database.query("msg_table", null, "yid=?",
					new String[] { String.valueOf(yid) }, null, null, "createTime DESC");
		}

		ArrayList<Msg> msgs = null;
		if (cursor != null && position >= 0 && cursor.getCount() > position) {
			try {
				if (cursor.moveToPosition(position)) {
					msgs = new ArrayList<Msg>();
					for (int i = 0; i < cursor.getCount() - position; i++) {
						Msg msg = new Msg();
						msg.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
						msg.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
						msg.setYid(cursor.getInt(cursor.getColumnIndex("yid")));
						msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
						msg.setPraise(cursor.getInt(cursor.getColumnIndex("praise")));
						msg.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praise_count")));
						// findMother runs one more query per message to load the sender, and gives
						// null when the userId column is empty or has no user row.
						msg.setSendUser(findMother(cursor.getString(cursor.getColumnIndex("userId"))));
						msg.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));

						msgs.add(msg);
						cursor.moveToNext();
						if (i >= limit) {
							break;
						}
					}
				}
			} finally {
				cursor.close();
			}
		}

		return msgs;
	}

	/**
	 * Counts the rows with this yid in the forum table when isGroup is true, otherwise in the
	 * message table.
	 */
	public int countMsgs(int yid, boolean isGroup) {
		final SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		if (isGroup) {
			cursor = database.query("forum_table", null, "yid=?",
					new String[] { String.valueOf(yid) }, null, null, null);
		} else {
			cursor = database.query("msg_table", null, "yid=?",
					new String[] { String.valueOf(yid) }, null, null, null);
		}

		int count = 0;
		if (cursor != null) {
			try {
				count = cursor.getCount();
			} finally {
				cursor.close();
			}
		}

		return count;
	}

	// -------------Remind table----------------------//
	public void saveRemind(Remind remind) {
		// Inserts a new row on every call with no conflict handling. is_send is not written here,
		// while saveReminds does not write is_received.
		if (remind == null) {
			return;
		}

		final SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();

		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("content", remind.getContent());
			contentValues.put("deal", remind.isDeal() ? 1 : 0);
			contentValues.put("is_received", remind.isReceived() ? 1 : 0);
			contentValues.put("is_check_date", remind.isCheckDate() ? 1 : 0);
			contentValues.put("createTime", remind.getCreateTime());
			contentValues.put("updateTime", remind.getUpdateTime());

			database.insert("remind_table", null, contentValues);

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Matches createTime exactly against the given date string and requires is_check_date 1. A
	 * blank date returns false with no query.
	 */
	public boolean hasCheckDateRemind(String date) {
		if (!AppUtil.isBlank(date)) {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			Cursor cursor = database.query("remind_table", null,
					"createTime=? AND is_check_date=?", new String[] { date, "1" }, null, null,
					null);
			if (cursor != null) {
				try {
					return cursor.getCount() > 0;
				} finally {
					cursor.close();
				}
			}
			cursor.close();
		}

		return false;
	}

	/**
	 * Inserts every reminder in one transaction. Nothing is replaced or deleted, so calling it
	 * twice with the same list stores each reminder twice.
	 */
	public void saveReminds(ArrayList<Remind> reminds) {
		if (reminds == null || reminds.isEmpty()) {
			return;
		}

		final SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();

		try {
			final int length = reminds.size();
			for (int i = 0; i < length; i++) {
				Remind remind = reminds.get(i);
				ContentValues contentValues = new ContentValues();
				contentValues.put("content", remind.getContent());
				contentValues.put("createTime", remind.getCreateTime());
				contentValues.put("updateTime", remind.getUpdateTime());
				contentValues.put("is_check_date", remind.isCheckDate() ? 1 : 0);
				contentValues.put("deal", remind.isDeal() ? 1 : 0);
				contentValues.put("is_send", remind.isSend() ? 1 : 0);

				database.insert("remind_table", null, contentValues);
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * A single delete statement with no explicit transaction. It removes every reminder flagged
	 * is_check_date, whatever its date.
	 */
	public void deleteCheckDateReminds() {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.delete("remind_table", "is_check_date=?", new String[] { "1" });
	}

	/**
	 * Sets deal on the reminder whose id matches. With no explicit transaction, the update stands
	 * on its own.
	 */
	public void updateRemindDeal(int id, boolean isDeal) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("deal", isDeal ? 1 : 0);
		database.update("remind_table", contentValues, "id=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * All matched rows share one createTime, so the first sort key ties and deal ASC decides the
	 * order, putting unhandled reminders (deal 0) before handled ones. Returns null when none
	 * match.
	 */
	public ArrayList<Remind> getRemindsByDate(String date) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("remind_table", null, "createTime=?",
				new String[] { date }, null, null, "createTime ASC, deal ASC");
		ArrayList<Remind> reminds = null;
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					reminds = new ArrayList<Remind>();
					while (!cursor.isAfterLast()) {
						Remind remind = new Remind();
						remind.setId(cursor.getInt(cursor.getColumnIndex("id")));
						remind.setContent(cursor.getString(cursor.getColumnIndex("content")));
						remind.setDeal(cursor.getInt(cursor.getColumnIndex("deal")) == 1);
						remind.setReceived(cursor.getInt(cursor.getColumnIndex("is_received")) == 1);
						remind.setCheckDate(cursor.getInt(cursor.getColumnIndex("is_check_date")) == 1);
						remind.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));

						reminds.add(remind);
						cursor.moveToNext();
					}
				}
			} finally {
				cursor.close();
			}
		}

		return reminds;
	}

	/**
	 * Builds today's key with DateUtil.formatDate. Reminders count only if their stored createTime
	 * equals that string exactly and deal is 0.
	 */
	public int countUndealReminds() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		int count = 0;
		Cursor cursor = database.query("remind_table", new String[] { "id" },
				"deal=? AND createTime=?",
				new String[] { "0", DateUtil.formatDate(new Date()) }, null, null, null);
		if (cursor != null) {
			try {
				count = cursor.getCount();
			} finally {
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * Returns null only when both bounds are blank. The branches below choose the query with null
	 * checks and equality, and every form sorts by createTime ascending with inclusive bounds.
	 */
	public ArrayList<Remind> getRemindsInRange(String from, String end) {
		ArrayList<Remind> reminds = null;
		if (AppUtil.isBlank(from) && AppUtil.isBlank(end)) {
			return reminds;
		}

		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		// A null start means no lower bound, so every reminder up to and including end is
		// returned.
		if (from == null) {
			cursor = database.query("remind_table", null, "createTime<=?",
					new String[] { end }, null, null, "createTime ASC");
		} else {
			// Equal bounds use an exact match instead of a range. Example: from and end both equal
			// to one day's key return only that day's reminders.
			if (from.equals(end)) {
				cursor = database.query("remind_table", null, "createTime=? ",
						new String[] { from }, null, null, "createTime ASC");
			} else {
				if (end == null) {
					cursor = database.query("remind_table", null, "createTime>=? ",
							new String[] { from }, null, null, "createTime ASC");
				} else {
					cursor = database.query("remind_table", null,
							"createTime>=? AND createTime<=?", new String[] { from, end }, null,
							null, "createTime ASC");
				}
			}
		}

		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					reminds = new ArrayList<Remind>();
					while (!cursor.isAfterLast()) {
						Remind remind = new Remind();
						remind.setId(cursor.getInt(cursor.getColumnIndex("id")));
						remind.setContent(cursor.getString(cursor.getColumnIndex("content")));
						remind.setDeal(cursor.getInt(cursor.getColumnIndex("deal")) == 1);
						remind.setReceived(cursor.getInt(cursor.getColumnIndex("is_received")) == 1);
						remind.setCheckDate(cursor.getInt(cursor.getColumnIndex("is_check_date")) == 1);
						remind.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));

						reminds.add(remind);
						cursor.moveToNext();
					}
				}
			} finally {
				cursor.close();
			}
		}

		return reminds;
	}

	/**
	 * Inserts each notice with a plain INSERT and no conflict clause, in one transaction.
	 */
	public void saveWeekNotifies(ArrayList<WeekNotify> weekNotifies) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO ").append("week_notify_table").append("(")
					.append("week").append(",").append("title").append(",").append("content")
					.append(")").append(" values(?,?,?)");
			// Compiled once and rebound for each notice, so the SQL is parsed a single time for
			// the whole list.
			SQLiteStatement statement = database.compileStatement(sql.toString());
			for (WeekNotify weekNotify : weekNotifies) {
				statement.bindString(1, weekNotify.getWeek());
				// 字节数组转换成BLOB
				statement.bindBlob(2, AppUtil.serialize(weekNotify.getTitles()));
				statement.bindBlob(3, AppUtil.serialize(weekNotify.getContents()));
				statement.executeInsert();
			}
			// Closed before the transaction is marked successful; it is not needed after the last
			// insert.
			statement.close();

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns the first row stored for this week key, or null when there is none. Titles and
	 * contents are deserialized only when their blobs are present.
	 */
	public WeekNotify getWeekNotify(String week) {
		WeekNotify weekNotify = null;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("week_notify_table", null, "week=?",
				new String[] { String.valueOf(week) }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					weekNotify = new WeekNotify();
					weekNotify.setWeek(week);

					byte[] data = cursor.getBlob(cursor.getColumnIndex("title"));
					if (data != null) {
						weekNotify.setTitles((ArrayList) AppUtil.deserialize(data));
					}

					data = cursor.getBlob(cursor.getColumnIndex("content"));
					if (data != null) {
						weekNotify.setContents((ArrayList) AppUtil.deserialize(data));
					}
				}
			} finally {
				cursor.close();
			}
		}

		return weekNotify;
	}

	/**
	 * Inserts a new log row on every call. A null log writes nothing.
	 */
	public void saveLog(Log log) {
		if (log == null) {
			return;
		}

		final SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("date", log.getDate());
			contentValues.put("createTime", log.getCreateTime());
			contentValues.put("updateTime", log.getUpdateTime());
			contentValues.put("weather", log.getWeather());
			contentValues.put("temperature", log.getTemperature());
			contentValues.put("mood", log.getMood());
			contentValues.put("letter", log.getLetter());
			contentValues.put("mt", log.getMt());
			contentValues.put("nt", log.getNt());
			contentValues.put("weight", log.getWeight());
			contentValues.put("distance", log.getDistance());
			// The photos column is written only for a non-empty list, so getLogs gets a null blob
			// for a log without photos and leaves its photos unset.
			if (log.getPhotos() != null && !log.getPhotos().isEmpty()) {
				contentValues.put("photos", AppUtil.serialize(log.getPhotos()));
			}

			database.insert("log_table", null, contentValues);

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Newest first. Returns up to ten logs (the last at index 9) from position, or null when
	 * position is past the end.
	 */
	public ArrayList<Log> getLogs(int position) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("log_table", null, null, null, null, null,
				"createTime DESC");
		ArrayList<Log> logs = null;
		if (cursor != null) {
			try {
				// Returns null when position is at or past the row count. A negative position
				// passes this check, but moveToPosition then fails and the result stays null.
				if (cursor.getCount() > position) {
					if (cursor.moveToPosition(position)) {
						logs = new ArrayList<Log>();

						final int lastIndex = 9;
						for (int i = 0; i < cursor.getCount() - position; i++) {
							Log log = new Log();
							log.setDate(cursor.getString(cursor.getColumnIndex("date")));
							log.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
							log.setTemperature(cursor.getInt(cursor.getColumnIndex("temperature")));
							log.setMood(cursor.getString(cursor.getColumnIndex("mood")));
							log.setLetter(cursor.getString(cursor.getColumnIndex("letter")));
							log.setMt(cursor.getInt(cursor.getColumnIndex("mt")));
							log.setNt(cursor.getInt(cursor.getColumnIndex("nt")));
							log.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
							log.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
							byte[] data = cursor.getBlob(cursor.getColumnIndex("photos"));
							if (data != null) {
								log.setPhotos((ArrayList) AppUtil.deserialize(data));
							}

							logs.add(log);
							cursor.moveToNext();
							if (i >= lastIndex) {
								break;
							}
						}
					}
				}
			} finally {
				cursor.close();
			}
		}

		return logs;
	}

	// ------------------ MomCircle table-------------------//
	public void saveMomCircle(MomCircle momCircle) {
		// Upserts one post with CONFLICT_REPLACE and keeps the post's own type. The user and image
		// blobs are put only when present, so a replaced row loses any old blob the new post
		// lacks.
		if (momCircle == null) {
			return;
		}

		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			ContentValues cv = new ContentValues();
			cv.put("cid", momCircle.getCid());
			cv.put("title", momCircle.getTitle());
			cv.put("createTime", momCircle.getCreateTime());
			cv.put("type", momCircle.getType());
			cv.put("put_top", momCircle.getPuttop());
			cv.put("allow", momCircle.getAllow());
			cv.put("click_num", momCircle.getClickNum());
			cv.put("communion", momCircle.getCommunion());
			cv.put("content", momCircle.getContent());
			cv.put("address", momCircle.getAddress());
			if (momCircle.getUser() != null) {
				cv.put("user", AppUtil.serialize(momCircle.getUser()));
			}
			final ArrayList<Img> imgs = momCircle.getImgs();
			if (imgs != null && !imgs.isEmpty()) {
				cv.put("img", AppUtil.serialize(imgs));
			}

			sqLiteDatabase.insertWithOnConflict("mom_circle_table", null, cv,
					SQLiteDatabase.CONFLICT_REPLACE);

			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	/**
	 * synchronized serialises concurrent calls to this method. When removeFirst is set, rows of
	 * the given type are deleted inside the same transaction as the inserts, so a failed insert
	 * restores them.
	 */
	public synchronized void saveMomCircles(ArrayList<MomCircle> momCircles, int type,
			boolean removeFirst) {
		if (momCircles == null || momCircles.isEmpty()) {
			return;
		}

		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			if (removeFirst) {
				sqLiteDatabase.delete("mom_circle_table", "type=?",
						new String[] { String.valueOf(type) });
			}

			final int length = momCircles.size();
			for (int i = 0; i < length; i++) {
				MomCircle momCircle = momCircles.get(i);

				ContentValues cv = new ContentValues();
				cv.put("cid", momCircle.getCid());
				cv.put("title", momCircle.getTitle());
				cv.put("createTime", momCircle.getCreateTime());
				if (type != -1) {// -1 keeps each item's own type
					cv.put("type", type);
				} else {
					cv.put("type", momCircle.getType());
				}
				cv.put("put_top", momCircle.getPuttop());
				cv.put("allow", momCircle.getAllow());
				cv.put("click_num", momCircle.getClickNum());
				cv.put("communion", momCircle.getCommunion());
				cv.put("content", momCircle.getContent());
				cv.put("address", momCircle.getAddress());
				if (momCircle.getUser() != null) {
					cv.put("user", AppUtil.serialize(momCircle.getUser()));
				}
				final ArrayList<Img> imgs = momCircle.getImgs();
				if (imgs != null && !imgs.isEmpty()) {
					cv.put("img", AppUtil.serialize(imgs));
				}

				sqLiteDatabase.insertWithOnConflict("mom_circle_table", null, cv,
						SQLiteDatabase.CONFLICT_REPLACE);
			}

			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	/**
	 * Returns the first post with this cid, or null. The trailing moveToNext does not change the
	 * result.
	 */
	public MomCircle getMomCircle(int cid) {
		final SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("mom_circle_table", null, "cid=?",
				new String[] { String.valueOf(cid) }, null, null, null);
		MomCircle momCircle = null;
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					momCircle = new MomCircle();
					momCircle.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
					momCircle.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					momCircle.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
					momCircle.setType(cursor.getInt(cursor.getColumnIndex("type")));
					momCircle.setPuttop(cursor.getInt(cursor.getColumnIndex("put_top")));
					momCircle.setAllow(cursor.getInt(cursor.getColumnIndex("allow")));
					momCircle.setClickNum(cursor.getInt(cursor.getColumnIndex("click_num")));
					momCircle.setContent(cursor.getString(cursor.getColumnIndex("content")));
					momCircle.setCommunion(cursor.getInt(cursor.getColumnIndex("communion")));
					momCircle.setAddress(cursor.getString(cursor.getColumnIndex("address")));

					byte[] data = cursor.getBlob(cursor.getColumnIndex("user"));
					if (data != null) {
						momCircle.setUser((User) AppUtil.deserialize(data));
					}
					data = cursor.getBlob(cursor.getColumnIndex("img"));
					if (data != null) {
						momCircle.setImgs((ArrayList) AppUtil.deserialize(data));
					}
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		}

		return momCircle;
	}

	/**
	 * Pinned posts come first, then newest by createTime. Returns null unless the row count is
	 * above position; readMomCircles does the paging.
	 */
	public ArrayList<MomCircle> getMomCircles(int type, int position, int limit) {
		final SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("mom_circle_table", null, "type=?",
				new String[] { String.valueOf(type) }, null, null, "put_top DESC ,createTime DESC");
		ArrayList<MomCircle> momCircles = null;
		if (cursor != null) {
			try {
				if (cursor.getCount() > position) {
					momCircles = readMomCircles(cursor, position, limit);
				}
			} finally {
				cursor.close();
			}
		}

		return momCircles;
	}

	/**
	 * Reads rows from position onward and returns null if the cursor cannot move there, for
	 * example when position is negative.
	 */
	private ArrayList<MomCircle> readMomCircles(Cursor cursor, int position, int limit) {
		if (cursor.moveToPosition(position)) {
			ArrayList<MomCircle> momCircles = new ArrayList<MomCircle>();
			for (int i = 0; i < cursor.getCount() - position; i++) {
				MomCircle momCircle = new MomCircle();
				momCircle.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
				momCircle.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				momCircle.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
				momCircle.setType(cursor.getInt(cursor.getColumnIndex("type")));
				momCircle.setPuttop(cursor.getInt(cursor.getColumnIndex("put_top")));
				momCircle.setAllow(cursor.getInt(cursor.getColumnIndex("allow")));
				momCircle.setClickNum(cursor.getInt(cursor.getColumnIndex("click_num")));
				momCircle.setContent(cursor.getString(cursor.getColumnIndex("content")));
				momCircle.setCommunion(cursor.getInt(cursor.getColumnIndex("communion")));
				momCircle.setAddress(cursor.getString(cursor.getColumnIndex("address")));

				byte[] data = cursor.getBlob(cursor.getColumnIndex("user"));
				if (data != null) {
					momCircle.setUser((User) AppUtil.deserialize(data));
				}
				data = cursor.getBlob(cursor.getColumnIndex("img"));
				if (data != null) {
					momCircle.setImgs((ArrayList) AppUtil.deserialize(data));
				}
				momCircles.add(momCircle);

				cursor.moveToNext();

				// The check follows the add, so a limit of 10 returns up to 11 posts. Example: 15
				// rows from position 5 give rows 5 to 15 if that many exist, here rows 5 to 14.
				if (i >= limit) {
					break;
				}
			}

			return momCircles;
		}

		return null;
	}

	/**
	 * Returns the first createTime of this type under a descending sort, or null when no post of
	 * that type is stored.
	 */
	public String getMomCircleLatestTime(int type) {
		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("mom_circle_table",
				new String[] { "createTime" }, "type=?", new String[] { String.valueOf(type) },
				null, null, "createTime DESC");

		String time = null;
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					time = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

		return time;
	}

	// -----------------------Notify table-------------------------//
	public void saveNotify(Notify notify) {
		// Upserts one notification with CONFLICT_REPLACE, storing deal as 1 or 0.
		if (notify == null) {
			return;
		}

		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			ContentValues cv = new ContentValues();
			cv.put("tid", notify.getTid());
			cv.put("title", notify.getTitle());
			cv.put("content", notify.getContent());
			cv.put("createTime", notify.getCreateTime());
			cv.put("deal", notify.isDeal() ? 1 : 0);
			cv.put("msg_type", notify.getMsgType());

			sqLiteDatabase.insertWithOnConflict("notify_table", null, cv,
					SQLiteDatabase.CONFLICT_REPLACE);

			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	/**
	 * Both bounds are inclusive and compared against the stored createTime values, with no ORDER
	 * BY, so row order is whatever SQLite returns. deal is not read back. Returns null when
	 * nothing matches.
	 */
	public ArrayList<Notify> getNotifiesInRange(String from, String to) {
		ArrayList<Notify> notifies = null;
		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("notify_table", null,
				"createTime>=? AND createTime<=?", new String[] { from, to }, null, null, null);

		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					notifies = new ArrayList<Notify>();

					while (cursor.moveToNext()) {
						Notify notify = new Notify();
						notify.setTid(cursor.getString(cursor.getColumnIndex("tid")));
						notify.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						notify.setContent(cursor.getString(cursor.getColumnIndex("content")));
						notify.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
						notify.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));

						notifies.add(notify);
					}
				}
			} finally {
				cursor.close();
			}
		}

		return notifies;
	}

	/**
	 * Counts notifications whose deal flag is 0 across the whole table.
	 */
	public int countUndealNotifies() {
		int count = 0;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("notify_table", null, "deal=?",
				new String[] { "0" }, null, null, null);
		if (cursor != null) {
			try {
				count = cursor.getCount();
			} finally {
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * The update has no where clause, so every notification is marked handled in one statement.
	 */
	public void markAllNotifiesDealt() {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("deal", 1);
			// all
			database.update("notify_table", contentValues, null, null);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns every notification newest first, or null when the table is empty. The deal flag is
	 * not read back.
	 */
	public ArrayList<Notify> getAllNotifies() {
		ArrayList<Notify> notifies = null;
		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("notify_table", null, null, null, null,
				null, "createTime DESC");

		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					notifies = new ArrayList<Notify>();

					while (cursor.moveToNext()) {
						Notify notify = new Notify();
						notify.setTid(cursor.getString(cursor.getColumnIndex("tid")));
						notify.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						notify.setContent(cursor.getString(cursor.getColumnIndex("content")));
						notify.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
						notify.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));

						notifies.add(notify);
					}
				}
			} finally {
				cursor.close();
			}
		}

		return notifies;
	}

	// ------------------------Collect table--------------------------//
	public void saveCollect(Collect collect, boolean isAdd) {
		// isAdd inserts a row with no conflict handling, so adding the same item twice can store
		// it twice. Removal deletes every row matching user, cid and type.
		if (collect == null) {
			return;
		}

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			if (isAdd) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("userId", collect.getUserId());
				contentValues.put("cid", collect.getCid());
				contentValues.put("type", collect.getType());

				database.insert("collect_table", null, contentValues);
			} else {
				database.delete("collect_table", "userId=? AND cid=? AND type=?",
						new String[] { collect.getUserId(), String.valueOf(collect.getCid()),
								String.valueOf(collect.getType()) });
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns null for a blank user or no rows. Each Collect gets only cid and type; its userId is
	 * not set.
	 */
	public ArrayList<Collect> getCollects(String userId) {
		ArrayList<Collect> collects = null;

		if (!AppUtil.isBlank(userId)) {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			Cursor cursor = database.query("collect_table", null, "userId=?",
					new String[] { userId }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						collects = new ArrayList<Collect>();
						while (cursor.moveToNext()) {
							Collect collect = new Collect();
							collect.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
							collect.setType(cursor.getInt(cursor.getColumnIndex("type")));
							collects.add(collect);
						}
					}
				} finally {
					cursor.close();
				}
			}
		}

		return collects;
	}

	/**
	 * Deletes every consult row for every user and doctor in one statement, with no explicit
	 * transaction.
	 */
	public void clearConsults() {
		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		sqLiteDatabase.delete("consult_table", null, null);
	}
}
