/*
 * Drives the account screens under Robolectric against a local hospital server whose state the
 * tests read and change directly through server.state(). Each test builds real activities, types
 * into their fields and clicks, then checks toasts, shown layouts, the session kept in SharedPrefs
 * and the database, and the server's own answers fetched by call. Replies reach the app on its
 * worker threads, so the tests alternate waitFor conditions with idling the main looper to run the
 * UI work those replies post. The helpers signIn, token and profile let a test start from the
 * logged-in demo account without going through the login screen.
 */
package com.melmenia.cqym;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.melmenia.cqym.activity.HomeActivity;
import com.melmenia.cqym.activity.LoginActivity;
import com.melmenia.cqym.activity.ModifyPasswordActivity;
import com.melmenia.cqym.activity.ResetPasswordActivity;
import com.melmenia.cqym.activity.ZoneActivity;
import com.melmenia.cqym.activity.ZoneEditorActivity;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.util.ThreadPools;

import hospital.HospitalServer;
import hospital.HospitalState;

/**
 * The account: register, log in and out, reset and change the password, and the profile, each
 * through the app's own screens against the server's stand-in.
 */
public class AccountTest extends ServerTestBase {

	/**
	 * The demo account the server knows: its phone number, its password and the user id a login
	 * with them must store.
	 */
	static final String PHONE = "13800000000", PASSWORD = "123456", USER = "10000";

	@Test
	public void registerWithTheSmsCodeMakesAnAccount() {
		// A fresh login screen; the register click only switches to the registration steps once
		// the looper has run what the click posted.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A phone the server has no account for, so the code request is answered instead of
		// refused as a duplicate.
		String phone = "13912345678";
		type(login, R.id.phone_num, phone);
		login.findViewById(R.id.get_verify_code).performClick();
		waitFor(() -> login.findViewById(R.id.layout_step2).isShown());
		Button again = (Button) login.findViewById(R.id.get_verify_code_again);
		// Once step 2 shows, the resend button counts down from 59 seconds; idling 60 seconds runs
		// the countdown out and restores the get-code label.
		assertEquals("59秒", again.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(login.getString(R.string.get_verify_code), again.getText().toString());
		// Kept so the wait below can tell when the resend has produced a different code.
		String first = server.state().lastSmsCode(phone);
		again.performClick(); // a new code, in a new session
		waitFor(() -> !first.equals(server.state().lastSmsCode(phone)));
		// the reply, with the new session, reaches the screen once the request's thread is done
		waitFor(() -> ((ThreadPoolExecutor) ThreadPools.taskPool).getActiveCount() == 0);
		// Runs the callback the finished request posted to the main thread, so the screen has the
		// new session before the newer code is typed.
		shadowOf(Looper.getMainLooper()).idle();

		type(login, R.id.verify_code, server.state().lastSmsCode(phone));
		login.findViewById(R.id.submit_verify_code).performClick();
		waitFor(() -> login.findViewById(R.id.layout_step3).isShown());
		type(login, R.id.password, "abc#123");
		// The password field filters out characters such as '#': abc#123 is kept as abc123, which
		// is why the later repeat and the final login use abc123.
		assertEquals("abc123", text(login, R.id.password));
		type(login, R.id.repassword, "abc124");
		login.findViewById(R.id.register_finish).performClick();
		// A repeat that differs in one character is refused on the phone, before any request, with
		// input_password_error.
		assertEquals(login.getString(R.string.input_password_error), ShadowToast.getTextOfLatestToast());
		type(login, R.id.repassword, "abc123");
		login.findViewById(R.id.register_finish).performClick();
		waitFor(() -> login.getString(R.string.register_success).equals(ShadowToast.getTextOfLatestToast()));
		// After the success toast, idling lets the screen go back to the login layout checked
		// next.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.findViewById(R.id.login).isShown());
		// The new account logs in on the server with the filtered password; 0 is the status the
		// tests expect from a successful call.
		assertEquals(0, status(call("user/login", "username", phone, "password", "abc123")));
	}

	@Test
	public void registerRejectsATakenPhoneAndAWrongCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(login, R.id.phone_num, PHONE);
		login.findViewById(R.id.get_verify_code).performClick();
		// PHONE already belongs to the demo account, so the code request is refused and the form
		// stays on step 1.
		waitFor(() -> "申请的手机号重复".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.findViewById(R.id.layout_step1).isShown());

		String phone = "15912345678";
		type(login, R.id.phone_num, phone);
		login.findViewById(R.id.get_verify_code).performClick();
		waitFor(() -> login.findViewById(R.id.layout_step2).isShown());
		String code = server.state().lastSmsCode(phone);
		// Picks a code sure to differ from the issued one: 111111 if the server happened to issue
		// 000000, otherwise 000000.
		type(login, R.id.verify_code, code.equals("000000") ? "111111" : "000000");
		login.findViewById(R.id.submit_verify_code).performClick();
		waitFor(() -> "申请验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.findViewById(R.id.layout_step2).isShown());
		// After a refused code the form stays on step 2 with its submit button usable again.
		assertTrue(login.findViewById(R.id.submit_verify_code).isEnabled());

		// With no reply the check gives the button back; leaving stops the resend countdown.
		HospitalServer.stop();
		login.findViewById(R.id.submit_verify_code).performClick();
		// With the server stopped there is no reply at all; the button coming back enabled shows
		// the no-reply path also restores the form.
		waitFor(() -> login.findViewById(R.id.submit_verify_code).isEnabled());
		login.findViewById(R.id.get_verify_code_again).performClick();
		login.onBackPressed();
		// Sixty seconds covers the whole resend countdown; the login layout must still be the one
		// shown after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(login.findViewById(R.id.login).isShown());

	}

	@Test
	public void logInStoresTheSessionAndProfileAndRebuildsTheReminders() {
		// A last period 30 days ago, formatted as the app stores dates; 86400000 is one day in
		// milliseconds.
		String menstrual = DateUtil.formatDate(new Date(System.currentTimeMillis() - 30L * 86400000));
		// The date is put on the server profile first, so only the login can bring it to the
		// phone.
		call("user/update", "token", token(PASSWORD), "lastMenstrualTime", menstrual);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone_num, PHONE);
		type(login, R.id.password, PASSWORD);
		login.findViewById(R.id.login).performClick();
		// A successful login finishes LoginActivity; the checks below read what it left in
		// storage.
		waitFor(login::isFinishing);

		Application app = RuntimeEnvironment.getApplication();
		assertEquals(USER, SharedPrefs.getUserId(app));
		// The stored token must be one the server still accepts for user/info.
		assertEquals(0, status(call("user/info", "token", SharedPrefs.getToken(app))));
		assertEquals("小雨妈妈", AppDatabase.getInstance(app).findMother(USER).getNickName());
		assertEquals(menstrual, SharedPrefs.getMenstrualDate(app));
		// The due date is expected to be derived from the menstrual date with
		// DateUtil.shiftByTerm.
		assertEquals(DateUtil.shiftByTerm(menstrual, true), SharedPrefs.getDueDate(app));
		String week5 = DateUtil.formatDate(new Date(DateUtil.parseDate(menstrual).getTime() + 35L * 86400000));
		// 35 days after the last period begins week 5, and the reminder stored for that day must
		// be the week 5-8 one, which shows the reminders were rebuilt from the new date.
		assertTrue(AppDatabase.getInstance(app).getRemindsByDate(week5).get(0).getContent().startsWith("孕5-8周"));
	}

	@Test
	public void logInChecksThePhoneAndPasswordBeforeAndAfterAsking() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// These checks run in order without any request: an empty phone, then a 10-digit phone
		// (one short of 11), then an empty password, each with its own toast.
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.phone_num_empty), ShadowToast.getTextOfLatestToast());
		type(login, R.id.phone_num, "1380000000");
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.phone_num_error), ShadowToast.getTextOfLatestToast());
		type(login, R.id.phone_num, PHONE);
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());

		EditText password = (EditText) login.findViewById(R.id.password);
		password.setText("12#34 5");
		// The password filter removes both the '#' and the space: 12#34 5 becomes 12345.
		assertEquals("12345", password.getText().toString());
		// The IME done action on the password field submits the login just as the button does.
		password.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> login.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// 12345 is the wrong password, so the screen stays open and no token is stored.
		assertEquals(null, SharedPrefs.getToken(login));
	}

	@Test
	public void theSidePaneOpensTheAccountAndLogsOut() {
		// A stored session is enough for HomeActivity to start logged in.
		signIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView up = (ListView) home.findViewById(R.id.list_func_up);
		ListView down = (ListView) home.findViewById(R.id.list_func_down);
		// The first item of the upper side list opens ZoneActivity; the third of the lower list,
		// clicked next, opens ModifyPasswordActivity.
		up.performItemClick(null, 0, 0);
		assertEquals(ZoneActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		down.performItemClick(null, 2, 2);
		assertEquals(ModifyPasswordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		TextView state = (TextView) home.findViewById(R.id.login_state);
		assertEquals(home.getString(R.string.logout), state.getText().toString());
		state.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.logout_msg), shadowOf(confirm).getMessage().toString());
		// The logout sits on the dialog's negative button; idling runs it before the session is
		// checked.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, SharedPrefs.getToken(home));
		assertEquals(null, SharedPrefs.getUserId(home));
		assertEquals(home.getString(R.string.unlogin), state.getText().toString());
		// Logged out, the same change-password item only shows a toast asking for a login.
		down.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("登陆后才能修改密码", ShadowToast.getTextOfLatestToast());
		// Now the state label opens LoginActivity instead of the logout dialog.
		state.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() {
		// A token from before the reset, used at the end to show the reset ended the old session.
		String oldToken = token(PASSWORD);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.find_pwd).performClick();
		Intent open = shadowOf(login).getNextStartedActivity();
		// Built from the intent the forgot-password link started, as the app would open it.
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, open).setup().get();
		type(reset, R.id.phone_num, PHONE);
		reset.findViewById(R.id.get_verify_code).performClick();
		waitFor(() -> reset.findViewById(R.id.submit_verify_code).isEnabled());
		// On this screen the get-code button itself shows the countdown, and the code submit
		// button is enabled once the request is answered.
		assertEquals("59秒", text(reset, R.id.get_verify_code));
		type(reset, R.id.verify_code, server.state().lastSmsCode(PHONE));
		reset.findViewById(R.id.submit_verify_code).performClick();
		waitFor(() -> reset.findViewById(R.id.layout_step2).isShown());
		type(reset, R.id.password, "new123");
		type(reset, R.id.repassword, "new123");
		reset.findViewById(R.id.submit).performClick();
		waitFor(reset::isFinishing);
		assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, status(call("user/login", "username", PHONE, "password", "new123")));
		// The new password logs in, while the old token now gets status 7 from user/info instead
		// of 0.
		assertEquals(7, status(call("user/info", "token", oldToken)));
	}

	@Test
	public void resetRejectsAnUnknownPhoneAWrongCodeAndUnequalPasswords() {
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(reset, R.id.phone_num, "13512345678");
		reset.findViewById(R.id.get_verify_code).performClick();
		// An unknown phone is refused and the code field stays disabled.
		waitFor(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reset.findViewById(R.id.verify_code).isEnabled());

		type(reset, R.id.phone_num, PHONE);
		reset.findViewById(R.id.get_verify_code).performClick();
		waitFor(() -> reset.findViewById(R.id.submit_verify_code).isEnabled());
		String code = server.state().lastSmsCode(PHONE);
		// Same choice of a code sure to be wrong as in the registration test.
		type(reset, R.id.verify_code, code.equals("000000") ? "111111" : "000000");
		reset.findViewById(R.id.submit_verify_code).performClick();
		waitFor(() -> "申请验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code keeps the password step hidden.
		assertFalse(reset.findViewById(R.id.layout_step2).isShown());

		type(reset, R.id.password, "new#123");
		// The password fields filter their input even while hidden.
		assertEquals("new123", text(reset, R.id.password));
		type(reset, R.id.repassword, "new124");
		reset.findViewById(R.id.submit).performClick();
		assertEquals(reset.getString(R.string.input_password_error), ShadowToast.getTextOfLatestToast());
		// The unequal passwords were refused on the phone, and the original password still logs
		// in, so nothing changed on the server.
		assertEquals(0, status(call("user/login", "username", PHONE, "password", PASSWORD)));
	}

	@Test
	public void thePasswordIsChangedWithTheOldOne() {
		signIn();
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		// 654321 is not the demo password; the new passwords first differ so the local check
		// refuses them, then match so the request reaches the server.
		type(modify, R.id.old_password, "654321");
		type(modify, R.id.new_password, "abc123");
		type(modify, R.id.new_repassword, "abc124");
		modify.findViewById(R.id.submit).performClick();
		assertEquals(modify.getString(R.string.input_password_error), ShadowToast.getTextOfLatestToast());
		type(modify, R.id.new_repassword, "abc123");
		modify.findViewById(R.id.submit).performClick();
		waitFor(() -> "密码输入出错 /验证错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the server refuses the old password the screen stays open to correct it.
		assertFalse(modify.isFinishing());

		type(modify, R.id.old_password, PASSWORD);
		modify.findViewById(R.id.submit).performClick();
		waitFor(modify::isFinishing);
		// With the right old password the screen finishes and the new password logs in.
		assertEquals(0, status(call("user/login", "username", PHONE, "password", "abc123")));
	}

	@Test
	public void theProfileShowsWhatIsStoredThenWhatTheServerHas() {
		signIn();
		// An older nickname saved locally before the screen opens tells the cached profile apart
		// from the server's.
		Mother stored = new Mother();
		stored.setUserId(USER);
		stored.setNickName("旧昵称");
		AppDatabase.getInstance(RuntimeEnvironment.getApplication()).saveMother(stored);
		ZoneActivity zone;
		synchronized (server.state()) { // the server answers once the stored profile was seen
			zone = Robolectric.buildActivity(ZoneActivity.class).setup().get();
			assertEquals("旧昵称", text(zone, R.id.nickname));
		}
		// The server's nickname then replaces the stored one, together with the other profile
		// fields.
		waitFor(() -> text(zone, R.id.nickname).equals("小雨妈妈"));
		assertEquals("陈小雨", text(zone, R.id.name));
		assertEquals("1995-05-20", text(zone, R.id.birthday));
		assertEquals(PHONE, text(zone, R.id.phone));
	}

	@Test
	public void oneFieldIsEditedAndSaved() {
		String token = signIn();
		ZoneActivity zone = Robolectric.buildActivity(ZoneActivity.class).setup().get();
		waitFor(() -> text(zone, R.id.nickname).equals("小雨妈妈"));
		zone.findViewById(R.id.layout_nickname).performClick();
		// The nickname row opens ZoneEditorActivity for a result; its intent is replayed into a
		// built editor.
		Intent open = shadowOf(zone).getNextStartedActivityForResult().intent;
		ZoneEditorActivity editor = Robolectric.buildActivity(ZoneEditorActivity.class, open).setup().get();
		assertEquals("小雨妈妈", text(editor, R.id.zone_edit));
		type(editor, R.id.zone_edit, "新昵称");
		editor.findViewById(R.id.common_submit).performClick();
		waitFor(editor::isFinishing);
		assertEquals("新昵称", profile(token).optString("nickName"));
		// Saving updates both the server profile and the local Mother row.
		assertEquals("新昵称", AppDatabase.getInstance(zone).findMother(USER).getNickName());
		// Robolectric does not pass results between separately built activities, so the editor's
		// result is handed to the zone screen here.
		shadowOf(zone).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("新昵称", text(zone, R.id.nickname));
	}

	@Test
	public void aPhoneFieldTakesOnlyAPhoneNumber() {
		String token = signIn();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ZoneEditorActivity.class)
				.putExtra("zone_view_id", R.id.father_phone);
		ZoneEditorActivity editor = Robolectric.buildActivity(ZoneEditorActivity.class, open).setup().get();
		type(editor, R.id.zone_edit, "1234567");
		editor.findViewById(R.id.common_submit).performClick();
		// Seven digits is refused as a phone number before any request.
		assertEquals(editor.getString(R.string.phone_num_error), ShadowToast.getTextOfLatestToast());
		type(editor, R.id.zone_edit, "0236123456789");
		// The field keeps at most 11 characters: 0236123456789, 13 digits, is cut to 02361234567,
		// which then passes the check.
		assertEquals("02361234567", text(editor, R.id.zone_edit));
		editor.findViewById(R.id.common_submit).performClick();
		waitFor(editor::isFinishing);
		assertEquals("02361234567", profile(token).optString("phone"));
	}

	@Test
	public void theBirthdayAndPregnancyDatesArePickedAndSaved() {
		String token = signIn();
		ZoneActivity zone = Robolectric.buildActivity(ZoneActivity.class).setup().get();
		waitFor(() -> text(zone, R.id.birthday).equals("1995-05-20"));
		zone.findViewById(R.id.layout_birthday).performClick();
		// Months count from 0: pick(1994, 3, 2) is 2 April 1994, saved as 1994-04-02.
		pick(1994, 3, 2);
		waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1994-04-02", profile(token).optString("birthday"));
		assertEquals("1994-04-02", AppDatabase.getInstance(zone).findMother(USER).getBirthday());

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -40);
		zone.findViewById(R.id.layout_menstrual).performClick();
		// A last period 40 days ago is picked from the menstrual row.
		pick(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		String menstrual = DateUtil.formatDate(day.getTime());
		String due = DateUtil.shiftByTerm(menstrual, true);
		// The due date is shown at once, and the server receives the same value as conceiveTime.
		assertEquals(due, text(zone, R.id.due_date));
		waitFor(() -> due.equals(profile(token).optString("conceiveTime")));
		assertEquals(menstrual, profile(token).optString("lastMenstrualTime"));
		// The menstrual and due dates also end up in SharedPrefs.
		waitFor(() -> menstrual.equals(SharedPrefs.getMenstrualDate(zone)));
		assertEquals(due, SharedPrefs.getDueDate(zone));
	}

	@Test
	public void aNewAvatarIsTakenCroppedAndUploaded() throws Exception {
		String token = signIn();
		// The camera path needs mounted storage and the media scanner provider.
		phoneWithStorage();
		ZoneActivity zone = Robolectric.buildActivity(ZoneActivity.class).setup().get();
		zone.findViewById(R.id.layout_icon).performClick();
		zone.photoPopup.getContentView().findViewById(R.id.take_photo).performClick();
		Intent camera = shadowOf(zone).getNextStartedActivityForResult().intent;
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/res/prof1.png"));
		// The camera intent names its output file; a real PNG is written there, as a camera would,
		// before RESULT_OK is returned.
		Files.write(Paths.get(shot.getPath()), png);
		shadowOf(zone).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(zone).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(shot, crop.getData());
		// A camera result is followed by a crop request on the same Uri; its RESULT_OK starts the
		// upload.
		shadowOf(zone).receiveResult(crop, Activity.RESULT_OK, null);

		// The head id reaches the database only after the upload is answered.
		waitFor(() -> !AppUtil.isBlank(AppDatabase.getInstance(zone).getHead(USER)));
		String head = AppDatabase.getInstance(zone).getHead(USER);
		assertEquals(head, profile(token).optString("head"));
		HospitalState.Request get = new HospitalState.Request();
		get.path = "upload/" + head;
		// Asking the server for upload/<head> returns exactly the bytes the camera step wrote.
		assertArrayEquals(png, server.state().handle(get).body);
		// A local copy is kept in the icon directory under the head id.
		assertTrue(new File(StoragePaths.getIconDir(), head + ".png").exists());
	}

	@Test
	public void anExpiredTokenOnTheAvatarUploadSendsTheUserToLogIn() {
		signIn();
		// A token the server refuses, while the user id stays set.
		SharedPrefs.setToken(RuntimeEnvironment.getApplication(), "expired");
		phoneWithStorage();
		ZoneActivity zone = Robolectric.buildActivity(ZoneActivity.class).setup().get();
		zone.findViewById(R.id.layout_icon).performClick();
		zone.photoPopup.getContentView().findViewById(R.id.select_album).performClick();
		Intent album = shadowOf(zone).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked content Uri is given a stream of a few bytes.
		shadowOf(zone.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 }));
		shadowOf(zone).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(zone).getNextStartedActivityForResult().intent;
		assertEquals(picked, crop.getData());
		shadowOf(zone).receiveResult(crop, Activity.RESULT_OK, null);

		waitFor(zone::isFinishing);
		assertEquals(zone.getString(R.string.upload_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(null, SharedPrefs.getToken(zone));
		// The refused upload ends the session: upload_fail toast, token cleared, LoginActivity
		// started and the zone screen finished.
		assertEquals(LoginActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * Storage as a phone has it: a mounted card with free space, and the media scanner, which
	 * Android runs on a camera's file:// output for apps that target SDK 22.
	 */
	static void phoneWithStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives the external storage directory free blocks so the shadow reports space on it.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Registers MediaScanner under the MediaStore authority so calls made there reach it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** Scanning a file (arg, its path) gives back its own Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Nothing else is used: queries and types return null, writes report no rows.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A token of the demo account, straight from the stand-in. */
	static String token(String password) {
		try {
			// Any failure, such as an answer without data for a wrong password, becomes an
			// unchecked exception so the test fails at once.
			return new JSONObject(call("user/login", "username", PHONE, "password", password).getString("data")).getString("token");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Stores a session of the demo account as a login leaves it; returns the token. */
	static String signIn() {
		// Only the session keys are written; no profile or reminders are fetched as the login
		// screen would.
		String token = token(PASSWORD);
		SharedPrefs.setToken(RuntimeEnvironment.getApplication(), token);
		SharedPrefs.setUserId(RuntimeEnvironment.getApplication(), USER);
		return token;
	}

	/** The profile the stand-in keeps for the demo account. */
	static JSONObject profile(String token) {
		try {
			// The profile is nested twice: data is a JSON string whose mother field is again a
			// JSON string.
			return new JSONObject(new JSONObject(call("user/info", "token", token).getString("data")).getString("mother"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Picks a date (month 0-11) in the date picker showing and confirms it. */
	static void pick(int year, int month, int day) {
		// Idling first lets the picker opened by the click be shown.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.getDatePicker().updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}


	/**
	 * Sets the text directly, and the EditText's input filters still apply, which the password
	 * tests depend on.
	 */
	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The stand-in's answer to one request, as the app would get it. */
	static JSONObject call(String path, String... pairs) {
		// The request goes straight to server.state().handle, with no HTTP and no app thread
		// involved; pairs are read as name then value.
		HospitalState.Request r = new HospitalState.Request();
		r.path = path;
		for (int i = 0; i < pairs.length; i += 2) {
			r.params.put(pairs[i], pairs[i + 1]);
		}
		try {
			// The body is decoded as UTF-8 JSON.
			return new JSONObject(new String(server.state().handle(r).body, StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int status(JSONObject answer) {
		// -100 stands in when an answer has no stauts field, so such an answer fails any
		// assertEquals(0, ...).
		return answer.optInt("stauts", -100);
	}
}
