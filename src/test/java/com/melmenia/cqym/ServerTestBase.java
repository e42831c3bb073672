package com.melmenia.cqym;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.melmenia.cqym.database.AppDatabase;

import hospital.HospitalServer;

/**
 * Runs the app's screens in Robolectric against the hospital server's stand-in, started afresh
 * for each test on the port that res/values/config.xml names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected static HospitalServer server;

	@Before
	public void startServer() throws Exception {
		server = HospitalServer.start(8080, "stubs/server/data");
	}

	@AfterClass
	public static void stopServer() {
		HospitalServer.stop();
	}

	/**
	 * BaseApplication installs the crash handler once per process, but Robolectric builds it for
	 * every test: the JVM's own default (none) is put back, so no handler is left for the next
	 * test's init to chain to, and none outlives the database for the tasks the test leaves running.
	 */
	@After
	public void closeDatabase() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		AppDatabase.close();
	}

	/** Runs the main looper until the condition holds, while the app's threads and the server work. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The text a person sees on the screen, one shown text view a line. */
	protected static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
