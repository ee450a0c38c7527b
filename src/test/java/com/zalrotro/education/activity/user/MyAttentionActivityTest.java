/*
 * Drives the follows screen against the test backend. The account follows consultant "1" and,
 * through the group engine, id "103". The screen loads, and a consultant row opens that
 * consultant's screen, where the like icon unfollows. A refresh then drops the row. More follows
 * are added afterwards, and a trimmed search and the refresh after it must both keep only the
 * matching row. Background work is parked on a paused executor, so nothing arrives until settle
 * runs it.
 */
package com.zalrotro.education.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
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
import com.zalrotro.education.activity.home.ServiceActivity;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;

/**
 * J35: unfollowing a consultant opened from my follows removes the row; a search (trimmed) starts
 * from the first page and pulls repeat it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAttentionActivityTest {

	// an account of its own, so its follows are only the ones made here
	private static final String PHONE = "13922225555";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Installed per test as the AsyncTask executor; settle depends on it, so it must exist before
	 * the activity is built.
	 */
	private PausedExecutorService executor;

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	/**
	 * Order matters: the queued background tasks run first, then idling the main looper delivers
	 * their results and anything they posted.
	 */
	private void settle() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unfollowingRemovesTheRow() throws Exception {
		String userId = TestBackend.signIn(app, PHONE).user_id;
		EngineManager.getConEngine().attentionCon(userId, "1");
		EngineManager.getGroupEngine().addGroupAtten("103", userId);
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// setup() takes the activity through create, start and resume, which queues its first
		// load; the list stays empty until settle runs it.
		MyAttentionActivity screen = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
		settle();
		PullToRefreshBase<ListView> pull = (PullToRefreshBase<ListView>) screen.findViewById(R.id.plv);
		ListView list = pull.getRefreshableView();
		assertEquals(Arrays.asList("阿杰", "王静"), names(list));

		// Row 1 is the second name, the one that disappears after the unfollow; clicking its view
		// starts the consultant screen, which Robolectric records as the next started activity.
		list.getAdapter().getView(1, null, list).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		ServiceActivity consultant = Robolectric.buildActivity(ServiceActivity.class, opened).setup().get();
		settle();
		// The consultant is followed at this point, so clicking the like icon turns the follow off
		// on the backend.
		consultant.findViewById(R.id.ivLike).performClick();
		settle();
		consultant.finish();
		// false asks for a pull-down refresh from the first page; true, as used below, asks for
		// the next page.
		TestBackend.pull(pull, false);
		settle();

		assertEquals(Arrays.asList("阿杰"), names(list));

		// Five more follows plus the one left give six, and the refresh followed by a pull-up must
		// end up showing all six rows.
		for (String other : new String[] { "2", "3", "4", "5", "6" }) {
			EngineManager.getConEngine().attentionCon(userId, other);
		}
		TestBackend.pull(pull, false);
		settle();
		TestBackend.pull(pull, true);
		settle();
		assertEquals(6, list.getAdapter().getCount());
		((EditText) screen.findViewById(R.id.etSearch)).setText("阿杰 ");
		screen.findViewById(R.id.ivSearch).performClick();
		settle();
		assertEquals(Arrays.asList("阿杰"), names(list));
		// A refresh after a search must repeat the search, not reload all six follows.
		TestBackend.pull(pull, false);
		settle();
		assertEquals(Arrays.asList("阿杰"), names(list));
	}

	/**
	 * Each row is built afresh with a null convertView, so the names reflect the adapter's data
	 * rather than which rows happen to be laid out.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText().toString());
		}
		return names;
	}
}
