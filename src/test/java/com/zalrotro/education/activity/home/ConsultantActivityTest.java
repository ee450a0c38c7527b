package com.zalrotro.education.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

/** J13: the consultant list of a type, narrowed by a search. */
@RunWith(RobolectricTestRunner.class)
public class ConsultantActivityTest {

	private PausedExecutorService executor;

	@Before
	public void setUp() {
		TestBackend.get();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchNarrowsTheListToTheMatchingConsultant() {
		// Home's llCon opens the advisers (type 1)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultantActivity.class);
		intent.putExtra("type", "1");
		ConsultantActivity screen = Robolectric.buildActivity(ConsultantActivity.class, intent).setup().get();
		runTasks();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.plv)).getRefreshableView();
		assertEquals(3, list.getAdapter().getCount());

		((EditText) screen.findViewById(R.id.etSearch)).setText("加拿大");
		screen.findViewById(R.id.ivSearch).performClick();
		runTasks();

		assertEquals(1, list.getAdapter().getCount());
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvName);
		assertEquals("陈晓", name.getText().toString());
	}
}
