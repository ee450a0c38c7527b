/*
 * Robolectric tests for the activity detail screen, run against the in-process backend that
 * TestBackend provides. Each test signs in and swaps the AsyncTask executor for a
 * PausedExecutorService, so background work runs only when settle() drains it. It then drives the
 * screen and checks the screen and the backend. One test taps the same sign-up control twice to
 * enrol and then cancel. The other seeds six comments, loads a second page, sends a reply and
 * checks that the list is back to its first page.
 */
package com.zalrotro.education.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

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
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.server.EducationServer;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;

/** J25: signing up for an activity and then cancelling changes the enrolment on the backend. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created in each test before the activity is built, and settle() uses it, so settle() must
	 * not run before it is set.
	 */
	private PausedExecutorService executor;

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	/**
	 * Runs the queued background tasks first, then idles the main looper so their results and any
	 * posted UI updates are applied; idling first would leave the results of those tasks
	 * unapplied.
	 */
	private void settle() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signsUpThenCancels() {
		EducationServer server = TestBackend.get();
		String userId = TestBackend.signIn(app, "13800000001").user_id;
		executor = new PausedExecutorService();
		// Installed before the activity is built so that AsyncTasks started while it is set up
		// also wait in this executor.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Intent intent = new Intent(app, ActivityDetailActivity.class).putExtra(ActivityDetailActivity.ACTIVITY_ID, "3");
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
		settle();
		View icon = detail.findViewById(R.id.isEnroll);
		// getCreatedFromResId tells which drawable the background was made from: apply before
		// enrolling, apply_yes after.
		assertEquals(R.drawable.apply, shadowOf(icon.getBackground()).getCreatedFromResId());

		// The first click on rlSignUp enrols; the server is then checked directly through
		// enrolls().
		detail.findViewById(R.id.rlSignUp).performClick();
		settle();
		assertTrue(server.enrolls(userId).contains("3"));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.apply_yes, shadowOf(icon.getBackground()).getCreatedFromResId());

		// A second click on the same control cancels, so the icon and the server both return to
		// their first state.
		detail.findViewById(R.id.rlSignUp).performClick();
		settle();
		assertFalse(server.enrolls(userId).contains("3"));
		assertEquals("已取消报名", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.apply, shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aReplyAfterLoadingMoreShowsTheFirstPageAgain() throws Exception {
		TestBackend.get();
		String userId = TestBackend.signIn(app, "13800000001").user_id;
		// Six comments, so that with a page of five (see the final assertion) there is one page
		// and one more to load.
		for (int i = 0; i < 6; i++) { // one page and one more
			EngineManager.getActEngine().addActComm(userId, "4", "第" + i + "条评论");
		}
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Intent intent = new Intent(app, ActivityDetailActivity.class).putExtra(ActivityDetailActivity.ACTIVITY_ID, "4");
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
		settle();
		PullToRefreshBase<ListView> plv = (PullToRefreshBase<ListView>) detail.findViewById(R.id.plv);
		// The pull with true, then settle(), loads the second page before the reply is sent.
		TestBackend.pull(plv, true);
		settle();

		ListView list = plv.getRefreshableView();
		// The ListView wraps its adapter in a HeaderViewListAdapter, so the test unwraps it to
		// count only the comments, not header or footer rows.
		ListAdapter comments = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// getView with no convertView builds a fresh row for position 0, and the reply control on
		// that row is clicked.
		comments.getView(0, null, list).findViewById(R.id.tvReplay).performClick();
		((EditText) detail.findViewById(R.id.etReply)).setText("谢谢！");
		detail.findViewById(R.id.btnSure).performClick();
		settle();
		// A second drain, because the work that finishes the reply can queue another background
		// load, which only runs on the next runAll.
		settle();
		// Five rather than six shows that the list was reloaded from page one instead of keeping
		// both pages.
		assertEquals(5, comments.getCount()); // the first page again
	}
}
