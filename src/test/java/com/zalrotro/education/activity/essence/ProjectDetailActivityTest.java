/*
 * Checks the collect toggle on the detail screen of project 2. The screen opens signed out, and
 * the consult button's prompt leads to a login screen started for a result. The sign-in is made
 * through TestBackend, and the login result is then fed back, after which the collect icon must
 * show the not-collected drawable. Two taps on the collect row then add and remove the project
 * from the user's backend collects, and the icon resource must follow each change.
 */
package com.zalrotro.education.activity.essence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.server.EducationServer;

/** J23: collecting a project from its detail screen, signed in from its consult prompt, then tapping again, changes its state on the backend. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Assigned inside the test before settle is first called; settle depends on it being set.
	 */
	private PausedExecutorService executor;

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	/**
	 * Drains queued AsyncTask work, then idles the main looper so the results reach the views;
	 * every network step in the test is followed by this.
	 */
	private void settle() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void collectsAndUncollectsTheProject() {
		EducationServer server = TestBackend.get();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Intent intent = new Intent(app, ProjectDetailActivity.class).putExtra(ProjectDetailActivity.PROJECTID, "2");
		ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
		settle();
		// signed in from the consult button's prompt
		detail.findViewById(R.id.rlConsult).performClick();
		// The prompt's positive button is expected to start the login screen for a result, which
		// the next line picks up.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		Intent toLogin = shadowOf(detail).getNextStartedActivityForResult().intent;
		// Signs in directly through the backend helper; the login screen itself is never built,
		// only its intent is used to address the result.
		String userId = TestBackend.signIn(app, "13800000001").user_id;
		// Returning RESULT_OK lets the detail screen reload for the signed-in user, and settle
		// waits for that reload before the icon is read.
		shadowOf(detail).receiveResult(toLogin, Activity.RESULT_OK, null);
		settle();
		View icon = detail.findViewById(R.id.ivCollect);
		// getCreatedFromResId names the drawable resource the icon background was inflated from,
		// so the collect state is checked without comparing images.
		assertEquals(R.drawable.collect_no, shadowOf(icon.getBackground()).getCreatedFromResId());

		detail.findViewById(R.id.rlCollect).performClick();
		settle();
		assertTrue(server.collects(userId, "project").contains("2"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.collect_yes, shadowOf(icon.getBackground()).getCreatedFromResId());

		detail.findViewById(R.id.rlCollect).performClick();
		settle();
		assertFalse(server.collects(userId, "project").contains("2"));
		assertEquals(R.drawable.collect_no, shadowOf(icon.getBackground()).getCreatedFromResId());
	}
}
