/*
 * Opens the consultant list for a type and checks its paging, its enter-key search and its like
 * button. Each test installs a paused executor before building a screen and drains it with
 * runTasks, so the first page, the pull-up page and the search each finish before their counts are
 * read. The second test destroys a type "2" list built after a type "1" list, then likes from the
 * first list's row and counts the user's follows on the backend.
 */
package com.zalrotro.education.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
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

/** J13: the consultant list of a type, paged, narrowed by a search from its first page. */
@RunWith(RobolectricTestRunner.class)
public class ConsultantActivityTest {

	private PausedExecutorService executor;

	@Before
	public void setUp() {
		// Called only for its effect; the returned server is not kept.
		TestBackend.get();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	/**
	 * Runs the queued task bodies, then the main looper's callbacks.
	 */
	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchNarrowsTheListToTheMatchingConsultant() throws Exception {
		// Home's llCon opens the advisers (type 1)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultantActivity.class);
		intent.putExtra("type", "1");
		ConsultantActivity screen = Robolectric.buildActivity(ConsultantActivity.class, intent).setup().get();
		runTasks();
		PullToRefreshListView plv = (PullToRefreshListView) screen.findViewById(R.id.plv);
		ListView list = plv.getRefreshableView();
		// Five rows on the first page; the pull-up below adds one, so the list holds six.
		assertEquals(5, list.getAdapter().getCount());
		TestBackend.pull(plv, true);
		runTasks();
		assertEquals(6, list.getAdapter().getCount());

		// searched with the keyboard's enter key
		EditText search = (EditText) screen.findViewById(R.id.etSearch);
		search.setText("加拿大");
		// Only an ACTION_DOWN enter event goes to the search box; the search starts from the key
		// and not from a button.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		runTasks();

		// "加拿大" narrows six rows to one, whose name is 陈晓.
		assertEquals(1, list.getAdapter().getCount());
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvName);
		assertEquals("陈晓", name.getText().toString());
	}

	@Test
	public void likesFromTheAdvisersAfterTheSpecialistsClosed() {
		Application app = RuntimeEnvironment.getApplication();
		String userId = TestBackend.signIn(app, "13922220024").user_id;
		// No @After here, so finally signs out even when an assertion fails.
		try {
			ConsultantActivity advisers = Robolectric.buildActivity(ConsultantActivity.class,
					new Intent(app, ConsultantActivity.class).putExtra("type", "1")).setup().get();
			runTasks();
			// the specialists' list, closed, empties the local store the advisers' likes read
			Robolectric.buildActivity(ConsultantActivity.class,
					new Intent(app, ConsultantActivity.class).putExtra("type", "2")).setup().destroy();
			runTasks();

			ListView list = ((PullToRefreshListView) advisers.findViewById(R.id.plv)).getRefreshableView();
			list.getAdapter().getView(0, null, list).findViewById(R.id.llLike).performClick();
			runTasks();
			// A count of exactly one follow assumes this account had no follows before.
			assertEquals(1, TestBackend.get().follows(userId).size());
		} finally {
			TestBackend.signOut(app);
		}
	}
}
