/*
 * Opens the loan plan list as a seeded user, expects three plans, clicks the first and builds the
 * detail screen from the intent that click started. The detail must show the plan's description
 * and three conditions, and load the plan's share page in its WebView. Requests are queued on a
 * paused executor, and settle runs them before each set of assertions.
 */
package com.zalrotro.education.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

/** J36: a loan plan of the list opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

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
	public void opensTheDetailOfTheSeededPlan() {
		TestBackend.signIn(app, "13800000001");
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		PlanActivity plans = Robolectric.buildActivity(PlanActivity.class).setup().get();
		settle();
		ListView list = ((PullToRefreshListView) plans.findViewById(R.id.plv)).getRefreshableView();
		assertEquals(3, list.getAdapter().getCount());

		// The row is built by the adapter with no convertView; clicking it starts the detail
		// activity, which Robolectric records instead of launching.
		list.getAdapter().getView(0, null, list).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		// Building from the recorded intent gives the detail screen exactly the extras the list
		// put there.
		PlanDetailActivity detail = Robolectric.buildActivity(PlanDetailActivity.class, opened).setup().get();
		settle();

		assertEquals("用于签证所需的存款证明，额度最高五十万元。", ((TextView) detail.findViewById(R.id.tvDetail)).getText().toString());
		assertEquals(3, ((ListView) detail.findViewById(R.id.lvCondition)).getAdapter().getCount());
		// The WebView shadow records the last URL passed to it; the test only compares that
		// address.
		assertEquals("https://app.learnhub.example/Share/loan_1.html", shadowOf((WebView) detail.findViewById(R.id.webProView)).getLastLoadedUrl());
	}
}
