/*
 * Builds and maintains the app's local SQLite schema through the SQLiteOpenHelper callbacks. When
 * the database file is new, the framework calls onCreate, and createTables issues fourteen CREATE
 * TABLE IF NOT EXISTS statements. When the requested version is higher than the stored one,
 * onUpgrade drops the msg, forum and mom circle tables and then runs createTables again. Because
 * every create statement skips tables that already exist, only those three dropped tables are
 * rebuilt from the current definitions. The other eleven keep their rows and their old column
 * layout.
 */
package com.melmenia.cqym.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	protected Context context;
	protected final boolean enabled = false;

	/**
	 * The name, factory and version go straight to SQLiteOpenHelper. That class compares this
	 * version with the one stored in the database file and chooses between onCreate and onUpgrade
	 * when the database is first opened.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
						  int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * The framework calls this only when the database has just been created, so every table is
	 * built here from scratch.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		createTables(database);
	}

	/**
	 * SQLiteOpenHelper calls onUpgrade only when the version increases, so the check passes
	 * whenever the framework calls it. For example, a stored version of 2 and a requested version
	 * of 3 leads to upgradeDatabase.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
						  int newVersion) {
		if (newVersion > oldVersion){
			upgradeDatabase(database);
		}
	}

	/**
	 * An upgrade copies no data, so any rows in the three dropped tables are lost. The remaining
	 * tables are left untouched.
	 */
	private void upgradeDatabase(SQLiteDatabase database) {
		recreateTables(database);
	}

	/**
	 * The drop must run before the create. Otherwise the IF NOT EXISTS clause would skip the
	 * existing tables, and their old definitions would stay in place.
	 */
	private void recreateTables(SQLiteDatabase database) {
		dropTables(database);
		createTables(database);
	}

	/** 
	 * Remove the message, forum and mom circle tables from the SQLite database. 
	 * 
	 * @param database 
	 *            SQLiteDatabase 
	 */
	private void dropTables(SQLiteDatabase database) {
		// IF EXISTS turns each drop into a no-op for a table that is absent, so the upgrade does
		// not fail on a partially built database.
		database.execSQL("DROP TABLE IF EXISTS msg_table");
		database.execSQL("DROP TABLE IF EXISTS forum_table");
		database.execSQL("DROP TABLE IF EXISTS mom_circle_table");
	}

	/** 
	 * Create all Tables in the SQLite database. 
	 * 
	 * @param database 
	 *            SQLiteDatabase 
	 */
	private void createTables(SQLiteDatabase database) {
		// Each table gets its own builder. If one builder were reused without being reset, the
		// next execSQL call would receive the previous statement's text as well.
		StringBuilder builder = new StringBuilder();
		// image_table is keyed by the img string. SQLite treats VARCHAR(n) only as text affinity
		// and does not enforce the length, so longer values are still stored.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("image_table").append("(")
				.append("img").append(" VARCHAR(100) PRIMARY KEY NOT NULL,")
				.append("cid").append(" INTEGER,")
				.append("type").append(" INTEGER,")
				.append("is_del").append(" INTEGER,")
				.append("gid").append(" INTEGER,")
				.append("createTime").append(" VARCHAR(30),")
				.append("content").append(" VARCHAR(500),")
				.append("title").append(" VARCHAR(500)")
				.append(")");
		database.execSQL(builder.toString());

		builder = new StringBuilder();
		// professor_table is keyed by userId, and seven of its columns are NOT NULL. An insert
		// that leaves out name, hospital, duties, sex, status or department fails.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("professor_table").append("(")
				.append("userId").append(" VARCHAR(100) PRIMARY KEY NOT NULL,")
				.append("name").append(" VARCHAR(50) NOT NULL,")
				.append("hospital").append(" VARCHAR(50) NOT NULL,")
				.append("duties").append(" VARCHAR(50) NOT NULL,")
				.append("present").append(" VARCHAR(1000),")
				.append("phone").append(" VARCHAR(11),")
				.append("idCard").append(" VARCHAR(50),")
				.append("sex").append(" INTEGER NOT NULL,")
				.append("status").append(" INTEGER NOT NULL,")
				.append("department").append(" VARCHAR(50) NOT NULL,")
				.append("head").append(" VARCHAR(100),")
				.append("personImg").append(" VARCHAR(500),")
				.append("createTime").append(" VARCHAR(30),")
				.append("updateTime").append(" VARCHAR(30)")
				.append(")");
		database.execSQL(builder.toString());

		builder = new StringBuilder();
		// Declaring cid as INTEGER PRIMARY KEY makes it the table's rowid alias, so looking a row
		// up by cid uses the rowid directly.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("consult_table").append("(")
				.append("cid").append(" INTEGER PRIMARY KEY NOT NULL,")
				.append("userId").append(" VARCHAR(100) NOT NULL,")
				.append("doctor_id").append(" VARCHAR(100) NOT NULL,")
				.append("type").append(" INTEGER NOT NULL,")
				.append("deal").append(" INTEGER,")
				.append("send_user").append(" BLOB NOT NULL,")
				.append("send_type").append(" INTEGER NOT NULL,")
				.append("send_status").append(" INTEGER ,")
				.append("content").append(" TEXT NOT NULL,")
				.append("time").append(" VARCHAR(30) NOT NULL")
				.append(")");
		database.execSQL(builder.toString());

		builder = new StringBuilder();
		// user_table uses the same userId key type as professor_table, but here every column
		// except userId may be null.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("user_table").append("(")
				.append("userId").append(" VARCHAR(100) PRIMARY KEY NOT NULL,")
				.append("name").append(" VARCHAR(20),")
				.append("head").append(" VARCHAR(500),")
				.append("nickname").append(" VARCHAR(20),")
				.append("sex").append(" INTEGER ,")
				.append("phone").append(" VARCHAR(11),")
				.append("address").append(" VARCHAR(100),")
				.append("menstrual_time").append(" VARCHAR(30),")
				.append("delivery_time").append(" VARCHAR(30),")
				.append("birthday").append(" VARCHAR(30),")
				.append("father_name").append(" VARCHAR(20),")
				.append("father_phone").append(" VARCHAR(11)")
				.append(")");
		database.execSQL(builder.toString());

		builder = new StringBuilder();
		// Course rows hold several BLOB columns for teacher, content, images and hospital, and
		// price is declared FLOAT. This table is not dropped on upgrade, so columns added here
		// later reach existing installs only through a new install.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("course_table").append("(")
				.append("cid").append(" INTEGER  PRIMARY KEY NOT NULL,")
				.append("name").append(" VARCHAR(20) NOT NULL,")
				.append("icon").append(" VARCHAR(20) NOT NULL,")
				.append("type").append(" INTEGER NOT NULL,")
				.append("course_type").append(" INTEGER NOT NULL,")
				.append("price").append(" FLOAT,")
				.append("allow").append(" INTEGER NOT NULL,")
				.append("put_top").append(" INTEGER,")
				.append("is_del").append(" INTEGER,")
				.append("class_date").append(" VARCHAR(30),")
				.append("class_time").append(" VARCHAR(30),")
				.append("class_end_time").append(" VARCHAR(30),")
				.append("class_address").append(" VARCHAR(50),")
				.append("bm_time").append(" VARCHAR(30),")
				.append("collect_num").append(" INTEGER,")
				.append("apply_count").append(" INTEGER,")
				.append("registration_num").append(" INTEGER,")
				.append("course_teacher").append(" BLOB,")
				.append("course_content").append(" BLOB,")
				.append("course_imgs").append(" BLOB,")
				.append("hospital").append(" BLOB,")
				.append("createTime").append(" VARCHAR(30),")
				.append("reminderId").append(" VARCHAR(100),")
				.append("updateTime").append(" VARCHAR(30)")
				.append(")");
		database.execSQL(builder.toString());

		builder = new StringBuilder();
		// rid is an INTEGER PRIMARY KEY rowid alias. An insert that omits rid gets the next free
		// rowid assigned automatically.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("course_apply_table").append("(")
				.append("rid").append(" INTEGER PRIMARY KEY,")
				.append("userId").append(" VARCHAR(100) NOT NULL,")
				.append("cid").append(" INTEGER  NOT NULL,")
				.append("name").append(" VARCHAR(20) NOT NULL,")
				.append("num").append(" INTEGER NOT NULL,")
				.append("phone").append(" VARCHAR(11) NOT NULL,")
				.append("status").append(" INTEGER")
				.append(")");
		database.execSQL(builder.toString());

		builder = new StringBuilder();
		// Forum posts use the same column layout as msg_table, minus parent_id, status and reply.
		// This table is one of the three that an upgrade recreates.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("forum_table").append("(")
				.append("tid").append(" INTEGER PRIMARY KEY NOT NULL,")
				.append("msg_type").append(" INTEGER NOT NULL,")
				.append("yid").append(" INTEGER NOT NULL,")
				.append("is_del").append(" INTEGER,")
				.append("content").append(" VARCHAR(200) NOT NULL,")
				.append("userId").append(" VARCHAR(100) NOT NULL,")
				.append("praise").append(" INTEGER NOT NULL,")
				.append("praise_count").append(" INTEGER NOT NULL,")
				.append("createTime").append(" VARCHAR(30) NOT NULL")
				.append(")");
		database.execSQL(builder.toString());

		builder = new StringBuilder();
		// msg_table adds parent_id, status and reply to the forum layout. It is also dropped and
		// rebuilt on every upgrade.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("msg_table").append("(")
				.append("tid").append(" INTEGER PRIMARY KEY NOT NULL,")
				.append("msg_type").append(" INTEGER NOT NULL,")
				.append("yid").append(" INTEGER NOT NULL,")
				.append("is_del").append(" INTEGER,")
				.append("parent_id").append(" INTEGER,")
				.append("status").append(" INTEGER,")
				.append("content").append(" VARCHAR(200) NOT NULL,")
				.append("reply").append(" VARCHAR(200),")
				.append("praise").append(" INTEGER NOT NULL,")
				.append("praise_count").append(" INTEGER NOT NULL,")
				.append("userId").append(" VARCHAR(100) NOT NULL,")
				.append("createTime").append(" VARCHAR(30) NOT NULL")
				.append(")");
		database.execSQL(builder.toString());

		builder = new StringBuilder();
		// Because of AUTOINCREMENT, SQLite records the highest id in sqlite_sequence and never
		// reuses an id, even after the row holding it is deleted.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("remind_table").append("(")
				.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
				.append("content").append(" VARCHAR(100) NOT NULL,")
				.append("deal").append(" INTEGER,")
				.append("is_received").append(" INTEGER,")
				.append("is_check_date").append(" INTEGER,")
				.append("is_send").append(" INTEGER,")
				.append("createTime").append(" VARCHAR(30) NOT NULL,")
				.append("updateTime").append(" VARCHAR(30)")
				.append(")");
		database.execSQL(builder.toString());

		builder = new StringBuilder();
		// Each week string, at most two characters by declaration, can have only one row of title
		// and content.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("week_notify_table").append("(")
				.append("week").append(" VARCHAR(2) PRIMARY KEY NOT NULL,")
				.append("title").append(" BLOB NOT NULL,")
				.append("content").append(" BLOB NOT NULL")
				.append(")");
		database.execSQL(builder.toString());

		builder = new StringBuilder();
		// log_table has no primary key, so several rows may share the same date and only the
		// implicit rowid tells them apart.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("log_table").append("(")
				.append("date").append(" VARCHAR(30) NOT NULL,")
				.append("createTime").append(" VARCHAR(30) NOT NULL,")
				.append("updateTime").append(" VARCHAR(30),")
				.append("weather").append(" VARCHAR(30),")
				.append("temperature").append(" INTEGER,")
				.append("mood").append(" VARCHAR(100) NOT NULL,")
				.append("letter").append(" VARCHAR(500) NOT NULL,")
				.append("mt").append(" INTEGER NOT NULL,")
				.append("nt").append(" INTEGER NOT NULL,")
				.append("weight").append(" INTEGER NOT NULL,")
				.append("distance").append(" INTEGER NOT NULL,")
				.append("is_send").append(" INTEGER,")
				.append("photos").append(" BLOB")
				.append(")");
		database.execSQL(builder.toString());

		builder = new StringBuilder();
		// The mom circle table stores its user and img data as opaque values. Like msg_table and
		// forum_table, it is recreated empty on upgrade.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("mom_circle_table").append("(")
				.append("cid").append(" INTEGER PRIMARY KEY NOT NULL,")
				.append("title").append(" VARCHAR(50) NOT NULL,")
				.append("createTime").append(" VARCHAR(30),")
				.append("put_top").append(" INTEGER,")
				.append("is_del").append(" INTEGER,")
				.append("type").append(" INTEGER NOT NULL,")
				.append("allow").append(" INTEGER,")
				.append("click_num").append(" INTEGER,")
				.append("communion").append(" INTEGER,")
				.append("address").append(" VARCHAR(100),")
				.append("content").append(" VARCHAR(1000),")
				.append("user").append(" BLOB,")
				.append("img").append(" BOLB")
				.append(")");
		database.execSQL(builder.toString());

		builder = new StringBuilder();
		// notify_table has no key, so tid is not unique and repeated inserts of the same
		// notification add duplicate rows.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("notify_table").append("(")
				.append("tid").append(" VARCHAR(100) NOT NULL,")
				.append("deal").append(" INTEGER,")
				.append("title").append(" VARCHAR(100),")
				.append("content").append(" TEXT,")
				.append("createTime").append(" VARCHAR(30),")
				.append("msg_type").append(" INTEGER NOT NULL")
				.append(")");
		database.execSQL(builder.toString());

		builder = new StringBuilder();
		// collect_table has no key or unique constraint, so inserting the same userId, cid and
		// type twice stores two identical rows.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("collect_table").append("(")
				.append("userId").append(" VARCHAR(100) NOT NULL,")
				.append("cid").append(" INTEGER NOT NULL,")
				.append("type").append(" INTEGER NOT NULL")
				.append(")");
		database.execSQL(builder.toString());
	}

}
