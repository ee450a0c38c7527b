package com.zalrotro.education.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.server.EducationServer;

/** J25: signing up for an activity and then cancelling changes the enrolment on the backend. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailActivityTest {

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
	public void signsUpThenCancels() {
		EducationServer server = TestBackend.get();
		String userId = TestBackend.signIn(app, "13800000001").user_id;
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Intent intent = new Intent(app, ActivityDetailActivity.class).putExtra(ActivityDetailActivity.ACTIVITY_ID, "3");
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
		settle();
		View icon = detail.findViewById(R.id.isEnroll);
		assertEquals(R.drawable.apply, shadowOf(icon.getBackground()).getCreatedFromResId());

		detail.findViewById(R.id.rlSignUp).performClick();
		settle();
		assertTrue(server.enrolls(userId).contains("3"));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.apply_yes, shadowOf(icon.getBackground()).getCreatedFromResId());

		detail.findViewById(R.id.rlSignUp).performClick();
		settle();
		assertFalse(server.enrolls(userId).contains("3"));
		assertEquals("已取消报名", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.apply, shadowOf(icon.getBackground()).getCreatedFromResId());
	}
}
