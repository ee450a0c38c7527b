/*
 * Sends feedback from the screen reached through the settings' feedback row and checks what the
 * backend keeps. setUp signs in, builds the settings screen, clicks its feedback row and builds
 * the feedback screen from the started intent, so each test begins on that screen. The tests
 * submit real text, which must reach the server and close the screen, and text of spaces only,
 * which must be refused.
 */
package com.zalrotro.education.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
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
import com.zalrotro.education.server.EducationServer;

/** J44: feedback written on the settings' feedback screen reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	private EducationServer server;
	private PausedExecutorService executor;
	private Application app;
	private FeedBackActivity feedBack;

	@Before
	public void setUp() {
		server = TestBackend.get();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		app = RuntimeEnvironment.getApplication();
		TestBackend.signIn(app, "13800000001");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rlFeedBack).performClick();
		// Robolectric only records the intent the row click started, so the screen is built from
		// it by hand.
		feedBack = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		TestBackend.signOut(app);
	}

	@Test
	public void sentFeedbackIsKeptByTheBackend() {
		((EditText) feedBack.findViewById(R.id.etFeedBack)).setText("希望多介绍一些澳洲的院校");
		feedBack.findViewById(R.id.tvSure).performClick();
		// Runs the queued send and then the main looper, so the toast and the finish happen before
		// the assertions.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedback().contains("希望多介绍一些澳洲的院校"));
		assertTrue(feedBack.isFinishing());
	}

	@Test
	public void anEmptyFeedbackIsRefused() {
		((EditText) feedBack.findViewById(R.id.etFeedBack)).setText("   ");
		feedBack.findViewById(R.id.tvSure).performClick();

		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		// No queued task shows the blank text was refused before any send was started.
		assertFalse(executor.hasQueuedTasks());
		assertFalse(feedBack.isFinishing());
	}
}
