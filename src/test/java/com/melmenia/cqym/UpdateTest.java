package com.melmenia.cqym;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import com.melmenia.cqym.activity.HomeActivity;
import com.melmenia.cqym.database.StoragePaths;

import hospital.HospitalServer;

/**
 * The in-app update from the side pane's "检查更新": the server's newer version is offered with
 * its notes, the APK downloads from the server with progress and goes to the installer; a stored
 * APK of that version is installed without a download.
 *
 * Robolectric (SDK 35) reads an archive's versionName but cannot collect its signatures (v1 needs
 * the native zip reader, v2/v3 stop at its v4 check), so the tests tell the package manager what
 * it would answer for the archive, as a phone would for an APK signed with the app's key.
 */
public class UpdateTest extends ServerTestBase {

	private static final Signature KEY = new Signature("30820122300d06092a");

	private final Application app = RuntimeEnvironment.getApplication();
	private byte[] served;
	private String apkPath;

	@Before
	public void serveANewerApk() throws Exception {
		served = new byte[300 * 1024];
		new Random(1).nextBytes(served);
		File apk = File.createTempFile("cqym", ".apk");
		Files.write(apk.toPath(), served);
		HospitalServer.start(8080, "stubs/server/data", apk.getPath(), "127.0.0.1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { KEY };
		apkPath = new File(StoragePaths.getApkPath(app)).getAbsolutePath();
	}

	@Test
	public void theNewVersionDownloadsWithProgressAndGoesToTheInstaller() throws Exception {
		archive("1.1", KEY);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AlertDialog offer = offer(home);
		assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
		assertEquals("1. 修复了若干问题\n2. 课程报名更顺畅", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(new File(apkPath)), install.getData());
		assertArrayEquals(served, Files.readAllBytes(new File(apkPath).toPath()));
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress_bar)).getProgress());
		assertEquals("100%", ((TextView) progress.findViewById(R.id.progress_tv)).getText().toString());
		assertFalse(progress.isShowing());
	}

	@Test
	public void aStoredApkOfThatVersionIsInstalledWithoutADownload() throws Exception {
		Files.write(new File(apkPath).toPath(), "stored".getBytes());
		archive("1.1", KEY);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		offer(home).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Uri.fromFile(new File(apkPath)), install.getData());
		assertEquals("stored", new String(Files.readAllBytes(new File(apkPath).toPath())));
	}

	@Test
	public void aStoredApkOfAnotherVersionIsFetchedAgainAndOneOfAnotherKeyIsNotInstalled() throws Exception {
		Files.write(new File(apkPath).toPath(), "stored".getBytes());
		archive("1.0", new Signature("3082abcd"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		offer(home).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals("100%", ((TextView) progress.findViewById(R.id.progress_tv)).getText().toString());
		assertFalse(new File(apkPath).exists());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** What the package manager answers for the archive at the APK path. */
	private void archive(String version, Signature signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = app.getPackageName();
		info.versionName = version;
		info.signatures = new Signature[] { signature };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apkPath, info);
	}

	/** Taps "检查更新" in the side pane and returns the offer the server's answer brings. */
	private static AlertDialog offer(HomeActivity home) {
		SidePaneTest.tap(home, R.id.list_func_down, "检查更新");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}
}
