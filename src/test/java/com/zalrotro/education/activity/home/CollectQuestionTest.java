/*
 * Drives the question hall and the detail screen to collect and then uncollect a question,
 * checking each step against the engine, the local store and the screen. Background work queues on
 * a paused executor, and runTasks drains it before each check, so every click and its assertions
 * run in a fixed order. The first test collects question "7" from the hall's first row, uncollects
 * it on the detail screen opened from that row, and reopens the hall to read the row's icon. The
 * second test collects from a hall that has a searched hall built over it.
 */
package com.zalrotro.education.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowToast;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.db.ProblemDao;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

/**
 * J12: a question collected from its row in the hall, then uncollected on its detail screen, whose
 * count follows; a hall opened again shows it uncollected.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectQuestionTest {

	/**
	 * A phone used only by this class, so the collected state starts as this account leaves it.
	 */
	private static final String PHONE = "13922220012";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created in each test and installed before any activity is built, so the activity's tasks
	 * queue here and not on a real thread.
	 */
	private PausedExecutorService executor;

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	/**
	 * Runs queued task bodies first and then idles the main looper, so their result callbacks and
	 * the UI updates they post run before the next assertion.
	 */
	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the state straight from the engine, not from any screen, so it shows what the backend
	 * holds for this user; the tests expect "1" when collected and "0" when not.
	 */
	private String isCollected(UserBean user, String questionId) {
		return EngineManager.getProEngine().getProInfo(user.user_id, questionId, "0").data.question_info.is_collected;
	}

	@Test
	public void collectsThenUncollects() {
		// an account of its own, so no other test's collections are in the way
		UserBean user = TestBackend.signIn(app, PHONE);
		executor = new PausedExecutorService();
		// Must come before buildActivity, or the hall's first load would not be held on this
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ProblemActivity hall = Robolectric.buildActivity(ProblemActivity.class).setup().get();
		runTasks();
		ListView list = ((PullToRefreshListView) hall.findViewById(R.id.plv)).getRefreshableView();
		// Inflates a fresh row for position 0, and clicks go to the listeners that row's adapter
		// set.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.ivCollect).performClick();
		runTasks();
		assertEquals("1", isCollected(user, "7"));
		// The local store has to agree with the engine, so the collect is checked in both places.
		assertEquals("1", ProblemDao.findIscoll("7"));

		row.findViewById(R.id.rlPro).performClick();
		// Robolectric only records the intent the row click started, so the test builds the detail
		// screen from it by hand.
		Intent open = shadowOf(app).getNextStartedActivity();
		ProblemDetailActivity detail = Robolectric.buildActivity(ProblemDetailActivity.class, open).setup().get();
		runTasks();
		TextView count = (TextView) detail.findViewById(R.id.tvCollectCount);
		// Strips the "收藏：" prefix to get the count; for "收藏：12", uncollecting should show "收藏：11".
		int collectors = Integer.parseInt(count.getText().toString().replace("收藏：", ""));
		detail.findViewById(R.id.rlCollect).performClick();
		runTasks();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals("0", isCollected(user, "7"));
		assertEquals("收藏：" + (collectors - 1), count.getText().toString());

		// A new hall loads again from the backend, so its row shows the stored state and not the
		// first hall's local view.
		ProblemActivity again = Robolectric.buildActivity(ProblemActivity.class).setup().get();
		runTasks();
		list = ((PullToRefreshListView) again.findViewById(R.id.plv)).getRefreshableView();
		ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.ivCollect);
		// The background's source resource tells which icon the row chose; collect_no_pro means
		// uncollected.
		assertEquals(R.drawable.collect_no_pro, shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void collectsFromAHallUnderASearchedOne() {
		// A second account, so this collect starts from that account's own state.
		UserBean user = TestBackend.signIn(app, "13922220024");
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ProblemActivity hall = Robolectric.buildActivity(ProblemActivity.class).setup().get();
		runTasks();
		// a second hall searched over it keeps only its own questions in the local store
		ProblemActivity searched = Robolectric.buildActivity(ProblemActivity.class).setup().get();
		runTasks();
		((EditText) searched.findViewById(R.id.etSearch)).setText("托福");
		// The search runs in the second hall only, and the first hall's list is left as loaded.
		searched.findViewById(R.id.ivSearch).performClick();
		runTasks();

		ListView list = ((PullToRefreshListView) hall.findViewById(R.id.plv)).getRefreshableView();
		// Clicks the first hall's row 0, question "7", after the searched hall has replaced what
		// the local store holds.
		list.getAdapter().getView(0, null, list).findViewById(R.id.ivCollect).performClick();
		runTasks();
		assertEquals("1", isCollected(user, "7"));
	}
}
