/*
 * Tests profile step 1 on PerfectActivity. The test chooses the album option from the avatar
 * action sheet and answers the GET_CONTENT request with a PNG file. It drains the upload, then
 * pauses and resumes the screen. After that it fills the names, picks a sex and submits. The
 * checks cover the server record, the locally stored user, and the PerfectTwoActivity intent with
 * its code.
 */
package com.zalrotro.education.activity.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.server.EducationServer;

/**
 * J5: profile step 1 uploads the avatar picked from the album, which stays when the screen
 * resumes, saves the profile and opens step 2.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfectActivityTest {

	/**
	 * A phone used only here, so the signed-in account's saved fields come from this test.
	 */
	private static final String PHONE = "13766667777";

	@After
	public void forgetTheUser() {
		TestBackend.signOut(RuntimeEnvironment.getApplication());
	}

	@Test
	public void savesTheProfileWithAnAlbumAvatarAndOpensStepTwo() throws Exception {
		EducationServer server = TestBackend.get();
		Application app = RuntimeEnvironment.getApplication();
		TestBackend.signIn(app, PHONE);
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// The controller is kept so the screen can be paused and resumed after the upload.
		ActivityController<PerfectActivity> screen = Robolectric.buildActivity(PerfectActivity.class).setup();
		PerfectActivity perfect = screen.get();

		// 头像 → 从相册选取, and the album hands back a picture
		perfect.findViewById(R.id.rlHead).performClick();
		// lLayout_content holds the sheet's items; each is a TextView and is matched by its text.
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		for (int i = 0; i < items.getChildCount(); i++) {
			if ("从相册选取".equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
			}
		}
		Intent pick = shadowOf(app).getNextStartedActivity();
		// The album is requested with ACTION_GET_CONTENT; Robolectric only records the intent, so
		// the test answers it itself.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = new File(app.getCacheDir(), "album.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		// A 16 by 16 bitmap is written as PNG and the stream is closed before the result is
		// delivered, so the file is complete when the screen reads it.
		out.close();
		// Delivers a file Uri as the album's answer to the captured request.
		shadowOf(perfect).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// The upload runs in the background, so its toast appears only after the executor and
		// looper are drained.
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// back on the screen, e.g. from the picker left without a pick
		screen.pause().resume();

		((EditText) perfect.findViewById(R.id.etNickName)).setText("小鹿");
		((EditText) perfect.findViewById(R.id.etRealName)).setText("陆小鹿");
		// rbGirl is stored as sex "0", as the assertion below shows.
		perfect.findViewById(R.id.rbGirl).performClick();
		perfect.findViewById(R.id.tvNext).performClick();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		Map<String, Object> saved = server.user(PHONE);
		// The stored avatar must be a path under /Uploads/avatar/ with a word-character name and
		// .jpg; the value is the failure message.
		assertTrue((String) saved.get("avatar"), ((String) saved.get("avatar")).matches("/Uploads/avatar/\\w+\\.jpg"));
		assertEquals("小鹿", saved.get("nickname"));
		assertEquals("陆小鹿", saved.get("real_name"));
		assertEquals("0", saved.get("sex"));
		UserBean local = DbManager.getUserDao(app).getUser();
		// The local database copy must carry the same avatar path as the server.
		assertEquals(saved.get("avatar"), local.avatar);
		assertEquals("小鹿", local.nickname);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(PerfectTwoActivity.class.getName(), next.getComponent().getClassName());
		// PERFECT_CODE must be 0; -1 is the fallback used when the extra is missing.
		assertEquals(0, next.getIntExtra(PerfectTwoActivity.PERFECT_CODE, -1));
	}
}
