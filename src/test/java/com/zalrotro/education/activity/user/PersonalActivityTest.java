/*
 * Signs in a dedicated account, opens the profile editor, types a new nickname and confirms it. It
 * then checks the success toast, that the screen closes, and that the name is stored both on the
 * backend and in the local user store. The save request runs on the paused executor and completes
 * only when settle runs it and drains the main looper.
 */
package com.zalrotro.education.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.server.EducationServer;

/** J33: a changed nickname is saved on the backend and in the local user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

	// an account of its own, so the seeded ones keep their names for the other tests
	private static final String PHONE = "13922223333";

	private final Application app = RuntimeEnvironment.getApplication();
	private PausedExecutorService executor;

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	private void settle() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void savesTheChangedNickname() {
		EducationServer server = TestBackend.get();
		TestBackend.signIn(app, PHONE);
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// Settled before typing, so any load started by setup has already delivered its result.
		PersonalActivity screen = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		settle();

		((EditText) screen.findViewById(R.id.etNickName)).setText("新昵称");
		screen.findViewById(R.id.tvSure).performClick();
		settle();

		assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// Read back from the backend by phone, not through the app, so this shows the request was
		// actually sent.
		assertEquals("新昵称", server.user(PHONE).get("nickname"));
		assertEquals("新昵称", DbManager.getUserDao(app).getUser().nickname);
	}
}
