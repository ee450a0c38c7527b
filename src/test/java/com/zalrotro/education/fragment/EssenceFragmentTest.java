package com.zalrotro.education.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.activity.activity.ActivityDetailActivity;
import com.zalrotro.education.activity.essence.ProjectDetailActivity;
import com.zalrotro.education.activity.essence.VideoDetailActivity;
import com.zalrotro.education.server.EducationServer;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * J22, J24, J26: the essence tab lists the seeded projects, activities and videos, five on the
 * first page and the rest after a pull-up, and a row opens its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EssenceFragmentTest {

	private EducationServer server;
	private PausedExecutorService executor;
	private MainActivity main;

	@Before
	public void openTheEssenceTab() {
		server = TestBackend.get();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// The essence tab opens on a list of its own.
		main.findViewById(R.id.llEssence).performClick();
		settle();
	}

	/** Lets the fragment transactions run, then the requests they start, then their results. */
	private void settle() {
		// Idle first so the fragment transactions run and start their requests.
		shadowOf(Looper.getMainLooper()).idle();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsProjects() throws Exception {
		// Six projects: five on the first page, the sixth after the pull-up.
		walk(R.id.tvProject, Arrays.asList("美国名校本科申请计划", "英国G5硕士申请", "澳洲八大直通车",
				"加拿大高中留学", "美国理工科博士申请", "日本语言学校申请"), "1",
				ProjectDetailActivity.class, ProjectDetailActivity.PROJECTID);
	}

	@Test
	public void listsActivities() throws Exception {
		// agencies may have added activities in earlier tests of this JVM: the replacement's order
		List<String> titles = new ArrayList<String>();
		// Read from the backend, so activities added by earlier tests are expected too.
		for (Map<String, Object> activity : server.activities()) {
			titles.add((String) activity.get("title"));
		}
		walk(R.id.tvActivity, titles, (String) server.activities().get(0).get("activity_id"),
				ActivityDetailActivity.class, ActivityDetailActivity.ACTIVITY_ID);
	}

	@Test
	public void listsVideos() throws Exception {
		walk(R.id.tvVideo, Arrays.asList("美国本科申请时间线", "英国硕士文书怎么写", "加拿大留学生活分享",
				"招生官眼中的好申请", "博士申请套磁技巧", "雅思口语高分秘诀"), "1",
				VideoDetailActivity.class, VideoDetailActivity.VIDEO_ID);
	}

	@Test
	public void aLoadMoreWithoutNetworkEndsAndTheFailedPageComesNext() throws Exception {
		main.findViewById(R.id.tvProject).performClick();
		settle();
		PullToRefreshBase<?> pull = shownList();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the load must end without a request.
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			// the footer's own start, as a pull-up gesture does it
			Method load = PullToRefreshBase.class.getDeclaredMethod("startLoading");
			load.setAccessible(true);
			load.invoke(pull);
			settle();
		} finally {
			// Restored in finally, so later tests have a network again.
			shadowOf(cm).setActiveNetworkInfo(network);
		}
		// The footer's progress bar hides once the load has ended.
		assertEquals(View.GONE, pull.findViewById(R.id.pull_to_load_footer_progressbar).getVisibility());

		TestBackend.pull(pull, true);
		settle();
		// The next pull-up fetches the page that failed: row 5 is the sixth project.
		assertEquals("日本语言学校申请", title(pull.getRefreshableView(), 5));
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgain() throws Exception {
		main.findViewById(R.id.tvProject).performClick();
		settle();
		PullToRefreshBase<?> pull = shownList();
		// The backend answers with failures until down(false); finally restores it.
		TestBackend.down(true);
		try {
			TestBackend.pull(pull, true);
			settle();
		} finally {
			TestBackend.down(false);
		}
		TestBackend.pull(pull, true);
		settle();
		// The failed page is asked for again, not skipped.
		assertEquals("日本语言学校申请", title(pull.getRefreshableView(), 5));
	}

	/**
	 * Opens the tab, checks the first page (five rows), pulls up for the second, and opens the
	 * first row. titles: all the items in the order the replacement lists them.
	 */
	private void walk(int tab, List<String> titles, String firstId, Class<? extends Activity> detail,
			String idExtra) throws Exception {
		main.findViewById(tab).performClick();
		settle();
		PullToRefreshBase<?> pull = shownList();
		AbsListView list = pull.getRefreshableView();
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(titles.get(0), title(list, 0));

		TestBackend.pull(pull, true);
		settle();
		// A pull-up adds at most five more rows.
		assertEquals(Math.min(10, titles.size()), list.getAdapter().getCount());
		assertEquals(titles.get(5), title(list, 5));

		// Only the detail screen's intent is wanted next.
		shadowOf(main).clearNextStartedActivities();
		list.getAdapter().getView(0, null, list).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(detail.getName(), next.getComponent().getClassName());
		assertEquals(firstId, next.getStringExtra(idExtra));
	}

	/** The list of the tab shown: the one child of the essence frame that is not hidden. */
	private PullToRefreshBase<?> shownList() {
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.essence_frame);
		for (int i = 0; i < frame.getChildCount(); i++) {
			View child = frame.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				// support-v4 wraps each fragment's view in a frame of its own
				while (!(child instanceof PullToRefreshBase)) {
					// Goes down first children until the pull view is reached.
					child = ((ViewGroup) child).getChildAt(0);
				}
				return (PullToRefreshBase<?>) child;
			}
		}
		// Reached only if every child of the frame is hidden.
		throw new AssertionError("no tab shown");
	}

	private static String title(AbsListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tvTitle)).getText().toString();
	}
}
