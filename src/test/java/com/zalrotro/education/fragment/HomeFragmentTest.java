/*
 * Checks the home tab that MainActivity shows first, after its background loads have run on a
 * paused executor and the main looper has been idled. One test reads the adviser names and follows
 * the question link to ProblemDetailActivity, reading the ProblemBean it carries. The other turns
 * the backend down, taps an adviser, a comment entry and the question link, and expects no
 * activity to start. down(false) sits in a finally block so a failed assertion never leaves the
 * backend down.
 */
package com.zalrotro.education.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.activity.home.ProblemDetailActivity;
import com.zalrotro.education.bean.ProblemBean;

/** J7: the home tab shows the seeded advisers, and its question link opens a question's detail. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Test
	public void showsTheAdvisersAndOpensAHotQuestion() {
		// This is called first so the seeded backend is in place before the activity's loads run.
		TestBackend.get();
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("王静", ((TextView) main.findViewById(R.id.tvAdvName1)).getText().toString());
		assertEquals("李明", ((TextView) main.findViewById(R.id.tvAdvName2)).getText().toString());

		Application app = RuntimeEnvironment.getApplication();
		// Setup may already have started activities, so clearing them makes the next started
		// activity the one from this click.
		shadowOf(app).clearNextStartedActivities();
		main.findViewById(R.id.rlProDetail).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ProblemDetailActivity.class.getName(), next.getComponent().getClassName());
		// The detail intent carries the whole ProblemBean as a Serializable extra under
		// PROBLEM_DETAIL.
		ProblemBean problem = (ProblemBean) next.getSerializableExtra(ProblemDetailActivity.PROBLEM_DETAIL);
		// the newest answered seeded question
		assertEquals("7", problem.question_id);
	}

	@Test
	public void anAdviserTappedWhenTheHomeDataFailedOpensNothing() {
		TestBackend.down(true);
		try {
			PausedExecutorService executor = new PausedExecutorService();
			// The executor is overridden before the activity is built, so its home-data load
			// queues here and fails while the backend is down.
			ShadowPausedAsyncTask.overrideExecutor(executor);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).clearNextStartedActivities();
			main.findViewById(R.id.rlCon1).performClick();
			main.findViewById(R.id.rlComm2).performClick();
			main.findViewById(R.id.rlProDetail).performClick();
			// With the home data failed, none of the three taps may start an activity, so the next
			// started activity stays null.
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			TestBackend.down(false);
		}
	}
}
