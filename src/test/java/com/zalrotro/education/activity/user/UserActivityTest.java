/*
 * Opens the profile of member "103", checks the name and signature, then follows the messages
 * entry to that member's talk list. Every row must carry the member's name, and two known talks
 * must be among them. Loads are queued on a paused AsyncTask executor, and runTasks runs them and
 * drains the main looper. The test does not sign in.
 */
package com.zalrotro.education.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J16: a member's profile shows their name and opens the list of the talks that member posted. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

	private PausedExecutorService executor;
	private Application app;

	@Before
	public void setUp() {
		TestBackend.get();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		app = RuntimeEnvironment.getApplication();
	}

	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheMembersOwnTalks() {
		Intent intent = new Intent(app, UserActivity.class);
		// The member id goes in under the activity's own extra key, which selects whose profile is
		// loaded.
		intent.putExtra(UserActivity.MEMBERID, "103");
		UserActivity user = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		runTasks();
		assertEquals("阿杰", ((TextView) user.findViewById(R.id.tvUserName)).getText().toString());
		assertEquals("准备申请英国硕士", ((TextView) user.findViewById(R.id.tvSign)).getText().toString());

		// The click starts the talk list activity; Robolectric records the intent and the test
		// builds the screen from it.
		user.findViewById(R.id.llMes).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		UserCommActivity talks = Robolectric.buildActivity(UserCommActivity.class, opened).setup().get();
		runTasks();

		ListView list = ((PullToRefreshListView) talks.findViewById(R.id.plv)).getRefreshableView();
		List<String> titles = new ArrayList<String>();
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			View view = list.getAdapter().getView(row, null, list);
			// Checking the name on every row would catch a list that mixes in other members'
			// talks.
			assertEquals("阿杰", text(view, R.id.tvName));
			titles.add(text(view, R.id.tvContent));
		}
		// containsAll rather than equality, so further talks by the same member do not break the
		// test.
		assertTrue(titles.containsAll(Arrays.asList("伦敦的第一周", "雅思口语备考心得")));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
