/*
 * Checks that each of the four collection tabs shows exactly the one item the account collected
 * through the matching engine: a question, a project, an activity and a video. Seeding runs
 * through the engines first, then the paused executor is installed and the screen is built and
 * settled. The first tab is shown on open, and tab switches to each other tab and settles twice.
 * shownTitles finds whichever fragment view in the collection frame is visible and reads every
 * row's title.
 */
package com.zalrotro.education.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;

/** J34: the four tabs of my collections list what the account collected. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

	// an account of its own, so its collections are only the ones made here
	private static final String PHONE = "13922224444";

	private final Application app = RuntimeEnvironment.getApplication();
	private PausedExecutorService executor;
	private MyCollectActivity screen;

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	private void settle() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachTabListsWhatWasCollected() {
		String userId = TestBackend.signIn(app, PHONE).user_id;
		// Each kind is collected under a different id, so a tab listing the wrong kind would also
		// show the wrong title.
		EngineManager.getProEngine().toCollectPro(userId, "2");
		EngineManager.getProjectEngine().collProject(userId, "3");
		EngineManager.getActEngine().addCollect(userId, "4");
		EngineManager.getVideoEngine().collVideo(userId, "5");
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		screen = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		settle();

		// The tab selected on open lists the collected question.
		assertEquals(Arrays.asList("英国一年制硕士值得读吗？"), shownTitles());
		assertEquals(Arrays.asList("澳洲八大直通车"), tab(R.id.tvPlan));
		assertEquals(Arrays.asList("加拿大高中开放日"), tab(R.id.tvActivity));
		assertEquals(Arrays.asList("博士申请套磁技巧"), tab(R.id.tvVideo));
	}

	private List<String> tab(int tabId) {
		screen.findViewById(tabId).performClick();
		// the first settle adds the tab's fragment, which then starts its request
		settle();
		// The second settle runs that request and delivers its rows to the adapter.
		settle();
		return shownTitles();
	}

	/** The row titles of the tab shown: the one child of frame_collect that is not hidden. */
	private List<String> shownTitles() {
		ViewGroup frame = (ViewGroup) screen.findViewById(R.id.frame_collect);
		// Stays null if no child is visible, and the adapter call below then throws; if several
		// were visible, the last one would be read.
		AbsListView list = null;
		for (int i = 0; i < frame.getChildCount(); i++) {
			View child = frame.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				// Some tabs hold a list under plv and others a grid under pgv, both inside the
				// pull-to-refresh wrapper; whichever id is found decides which view is read.
				View pull = child.findViewById(R.id.plv) != null ? child.findViewById(R.id.plv) : child.findViewById(R.id.pgv);
				list = ((PullToRefreshBase<?>) pull).getRefreshableView();
			}
		}
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build each row from its data alone.
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		}
		return titles;
	}
}
