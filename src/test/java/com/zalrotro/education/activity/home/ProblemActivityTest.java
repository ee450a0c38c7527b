package com.zalrotro.education.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

/** J9: the question hall loads a second page when pulled up, again after a failed pull, and a filter or a search narrows it; pulls repeat them. */
@RunWith(RobolectricTestRunner.class)
public class ProblemActivityTest {

	private PausedExecutorService executor;

	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadsMoreThenSearches() throws Exception {
		// The backend is set up and nobody is signed in, so the hall loads as a guest.
		TestBackend.get();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ProblemActivity hall = Robolectric.buildActivity(ProblemActivity.class).setup().get();
		runTasks();
		PullToRefreshListView plv = (PullToRefreshListView) hall.findViewById(R.id.plv);
		ListView list = plv.getRefreshableView();
		assertEquals(5, list.getAdapter().getCount());

		// a pull-up that fails, then one that works: the second page
		TestBackend.down(true);
		TestBackend.pull(plv, true);
		runTasks();
		TestBackend.down(false);
		TestBackend.pull(plv, true);
		runTasks();
		assertEquals(7, list.getAdapter().getCount());

		// sorted by heat, then pulled up: the second page of that order, each question once
		hall.findViewById(R.id.tvByHot).performClick();
		// Choosing the order alone does nothing. tvSure applies it.
		hall.findViewById(R.id.tvSure).performClick();
		runTasks();
		TestBackend.pull(plv, true);
		runTasks();
		// Seven distinct titles in seven rows means no question was repeated across the two pages.
		Set<String> titles = new HashSet<String>();
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			titles.add(title(list, row));
		}
		assertEquals(7, titles.size());

		((EditText) hall.findViewById(R.id.etSearch)).setText("托福");
		hall.findViewById(R.id.ivSearch).performClick();
		runTasks();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("托福多少分可以申请美国名校？", title(list, 0));
		// a pull-down repeats the search
		TestBackend.pull(plv, false);
		runTasks();
		assertEquals(1, list.getAdapter().getCount());
	}

	private static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvTitle)).getText().toString();
	}
}
