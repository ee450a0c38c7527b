/*
 * Checks that the agency centre's rlCheck entry opens the agency's own activity list. The test
 * signs in the agency account and opens ManagerActivity. It builds the ActivityManagerActivity
 * from the intent the click started, drains the paused executor, and reads the title of every row.
 * Two titles must be present and a third must not.
 */
package com.zalrotro.education.activity.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.activity.user.ManagerActivity;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

/** J38: the agency centre opens the list of the agency's own activities. */
@RunWith(RobolectricTestRunner.class)
public class ActivityManagerActivityTest {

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
	public void listsTheAgencysActivities() {
		TestBackend.signIn(app, "13800000002");
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// Built and settled before the click so that the work the centre starts in setup is done.
		ManagerActivity centre = Robolectric.buildActivity(ManagerActivity.class).setup().get();
		settle();
		centre.findViewById(R.id.rlCheck).performClick();
		// Robolectric records started intents without launching them, so the test builds the next
		// screen from the captured intent.
		ActivityManagerActivity screen = Robolectric.buildActivity(ActivityManagerActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		settle();

		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.plv)).getRefreshableView();
		List<String> titles = new ArrayList<String>();
		// Each row is built with getView and a null convertView, so rows that are not on screen
		// are read as well.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle)).getText().toString());
		}
		// The list of titles is the failure message, so a failing run shows what the screen
		// listed.
		assertTrue(titles.toString(), titles.contains("暑期英国游学团"));
		assertTrue(titles.toString(), titles.contains("留学家长沙龙"));
		assertTrue(titles.toString(), !titles.contains("美国名校招生官见面会"));
	}
}
