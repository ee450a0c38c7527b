package com.zalrotro.education.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

/** J9: the question hall loads a second page when pulled up, and a search narrows it. */
@RunWith(RobolectricTestRunner.class)
public class ProblemActivityTest {

	private PausedExecutorService executor;

	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadsMoreThenSearches() throws Exception {
		TestBackend.get();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ProblemActivity hall = Robolectric.buildActivity(ProblemActivity.class).setup().get();
		runTasks();
		PullToRefreshListView plv = (PullToRefreshListView) hall.findViewById(R.id.plv);
		ListView list = plv.getRefreshableView();
		assertEquals(5, list.getAdapter().getCount());

		TestBackend.pull(plv, true);
		runTasks();
		assertEquals(7, list.getAdapter().getCount());

		((EditText) hall.findViewById(R.id.etSearch)).setText("托福");
		hall.findViewById(R.id.ivSearch).performClick();
		runTasks();
		assertEquals(1, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvTitle);
		assertEquals("托福多少分可以申请美国名校？", title.getText().toString());
	}
}
