/*
 * Covers the settings screen reached from the main screen's side menu: clearing the cache, the
 * update check and download, a version comparison, the hotline call, the about page and logging
 * out. setUp signs in and installs a paused AsyncTask executor. openSettings builds the main
 * screen, lets its loads finish, then builds the settings activity from the intent the menu click
 * starts. Some settings work runs on the screen's own threads rather than AsyncTask, so those
 * tests poll the main looper against a ten-second deadline instead of calling runTasks.
 */
package com.zalrotro.education.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chat.EMChatManager;
import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.activity.entrance.LoginActivity;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.server.EducationServer;

/** J40-J43, J45: the settings screen, opened from the main screen's side menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private EducationServer server;
	private PausedExecutorService executor;
	private Application app;
	private MainActivity main;
	private SettingActivity setting;

	@Before
	public void setUp() {
		server = TestBackend.get();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		app = RuntimeEnvironment.getApplication();
		TestBackend.signIn(app, "13800000001");
	}

	@After
	public void tearDown() {
		// Tests raise the offered version; putting it back to 1.0 keeps later tests in the same
		// JVM from being offered an update.
		server.offerVersion("1.0");
		TestBackend.signOut(app);
	}

	private void openSettings() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		runTasks();
		// Drops intents recorded while the main screen started, so the next started activity is
		// the one from the menu click.
		shadowOf(app).clearNextStartedActivities();
		main.findViewById(R.id.evSet).performClick();
		// The settings screen is built but not settled; tests that need its requests call runTasks
		// themselves.
		setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to a second for a message to reach the main looper (the screen's own threads post them). */
	private static ShadowPausedLooper awaitMessage() {
		// poll returns after the second even if no message came, so the callers' loops still reach
		// their deadlines.
		ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
		looper.poll(1000);
		return looper;
	}

	/**
	 * Asserts the latest dialog's message and returns that dialog so the caller can press its
	 * buttons.
	 */
	private static Dialog confirm(String msg) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(msg, ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		return dialog;
	}

	@Test
	public void clearingTheCacheEmptiesTheCacheFolder() throws Exception {
		// A 4096-byte file makes the size shown on open non-zero before the clear.
		File cached = new File(app.getCacheDir(), "images/a.jpg");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[4096]);
		}
		openSettings();
		final TextView size = (TextView) setting.findViewById(R.id.tvClean);
		assertFalse("0kb".equals(size.getText().toString()));

		setting.findViewById(R.id.rlClean).performClick();
		confirm("根据缓存文件大小，清理时间从几秒到几分钟不等，请耐心等待。").findViewById(R.id.btn_pos).performClick();
		// The clear ends with a toast; the loop runs posted messages one at a time until that
		// toast appears or ten seconds pass.
		long end = System.currentTimeMillis() + 10000;
		while (!"清理完成".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
			awaitMessage().runOneTask();
		}
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());

		// The cache folder must be left with no entries at all, not even the images subfolder.
		assertEquals(0, app.getCacheDir().list().length);
		// After clearing, the size label is empty rather than showing a zero size.
		assertEquals("", size.getText().toString());
	}

	@Test
	public void aNewerVersionIsDownloadedToItsPath() throws Exception {
		openSettings();
		// A version above the installed one makes the check offer a download.
		server.offerVersion("1.1");
		setting.findViewById(R.id.rlVersion).performClick();
		runTasks();

		File apk = new File(Environment.getExternalStorageDirectory(), "Education.apk");
		// The expected bytes, fetched straight from the backend, to compare with what the app
		// saves.
		byte[] served = get(server.url() + "/Uploads/app/Education.apk");
		confirm("检测到最新版本，是否现在下载？").findViewById(R.id.btn_pos).performClick();
		// the download's callbacks one at a time: the whole file is written before onSuccess is posted
		byte[] downloaded = null;
		long end = System.currentTimeMillis() + 10000;
		while (!"下载失败".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
			ShadowPausedLooper looper = awaitMessage();
			// The file is copied as soon as it is complete and before the next message runs,
			// because a refused package is deleted afterwards.
			if (apk.length() == served.length) {
				downloaded = Files.readAllBytes(apk.toPath());
			}
			looper.runOneTask();
		}
		// Drains whatever the loop left queued when it stopped.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(served, downloaded);

		// the replacement serves a placeholder, not a package signed like this app: refused and removed
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 0 must still exist after the failure.
		assertNotNull(shadowOf(nm).getNotification(0));
		assertFalse(apk.exists());
	}

	@Test
	public void aNewerVersionWithFewerDigitsIsOffered() {
		// With 1.10 installed, 2.0 is newer only if the versions are compared part by part: the
		// first parts give 2 against 1, so the download must be offered even though 2.0 has fewer
		// digits.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10";
		openSettings();
		server.offerVersion("2.0");
		setting.findViewById(R.id.rlVersion).performClick();
		runTasks();
		confirm("检测到最新版本，是否现在下载？");
	}

	@Test
	public void theHotlineIsDialledAfterTheConfirm() {
		openSettings();
		setting.findViewById(R.id.rlPhone).performClick();
		// Confirming starts an ACTION_CALL intent for the number shown in the dialog.
		confirm("拨打电话：400-0000000?").findViewById(R.id.btn_pos).performClick();

		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-0000000", call.getDataString());
	}

	@Test
	public void aboutShowsTheAboutPage() throws Exception {
		openSettings();
		setting.findViewById(R.id.rlAbout).performClick();
		// Built from the recorded intent; no tasks are run because the assertions need only the
		// title and the loaded URL.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

		assertEquals("关于我们", ((TextView) about.findViewById(R.id.tvTitle)).getText().toString());
		String url = shadowOf((WebView) about.findViewById(R.id.wvAbout)).getLastLoadedUrl();
		assertEquals(ConstantValue.SHARE_URL + "about.html", url);
		// the page reaches the replacement through the http proxy, as the WebView's request would
		assertTrue(new String(get(url), "UTF-8").contains("客服电话"));
	}

	@Test
	public void loggingOutForgetsTheUserAndOpensLogin() {
		openSettings();
		setting.findViewById(R.id.tvExit).performClick();
		// Only the main looper is idled here; no executor tasks are run before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(DbManager.getUserDao(app).getUser());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Both the main screen and settings finish, so login is left as the only screen started.
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
	}

	/**
	 * Reads the whole response body in 8 KB chunks until read returns -1; used for the served
	 * package and the about page.
	 */
	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
