/*
 * Opens the question detail screen for question "2" and checks its title, its answers and how it
 * pages them. The list has the question as a header row, so its row count is the number of answers
 * plus one. The test adds four answers through the engine to make six, then pulls up and down to
 * show that a page holds five answers and that a pull-down returns to the first page. It ends with
 * the result from answering, which also brings the list back to the first page.
 */
package com.zalrotro.education.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.bean.ProblemBean;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

/** J10: the detail screen shows the question it was opened with and that question's answers, paged. */
@RunWith(RobolectricTestRunner.class)
public class ProblemDetailActivityTest {

	private PausedExecutorService executor;

	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheAnswersOfTheQuestion() throws Exception {
		TestBackend.get();
		// Fetched synchronously from the engine before the executor is installed, so this call is
		// not held back.
		ProblemBean question = EngineManager.getProEngine().getProInfo(null, "2", "0").data.question_info;
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ProblemDetailActivity.class)
				.putExtra(ProblemDetailActivity.PROBLEM_DETAIL, question);
		ProblemDetailActivity detail = Robolectric.buildActivity(ProblemDetailActivity.class, open).setup().get();
		runTasks();

		assertEquals("英国一年制硕士值得读吗？", ((TextView) detail.findViewById(R.id.tvTT)).getText().toString());
		PullToRefreshListView plv = (PullToRefreshListView) detail.findViewById(R.id.plv);
		ListView list = plv.getRefreshableView();
		// the question is the list's header, its answers follow
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("回复阿杰：一年制硕士节省时间和费用，名校学位在国内认可度较高，建议提前规划实习。", answer(list, 1));
		assertEquals("回复阿杰：如果打算读博，建议同时考虑两年制的研究型硕士。", answer(list, 2));

		// six answers: a pull-up shows the sixth; a pull-down and the return from answering
		// start again from the first page
		String userId = EngineManager.getEntranceEngine().toLogin("13800000003", "123456").data.user_id;
		for (int i = 3; i <= 6; i++) {
			EngineManager.getProEngine().toReplyPro(userId, "2", "第" + i + "个回答");
		}
		// A pull-down reloads so the new answers are read before paging.
		TestBackend.pull(plv, false);
		runTasks();
		TestBackend.pull(plv, true);
		runTasks();
		// Seven rows, the header and six answers, after the pull-up.
		assertEquals(7, list.getAdapter().getCount());
		TestBackend.pull(plv, false);
		runTasks();
		// After a pull-down only the header and five answers remain, so a page holds five.
		assertEquals(6, list.getAdapter().getCount());

		TestBackend.pull(plv, true);
		runTasks();
		detail.findViewById(R.id.rlComment).performClick();
		// Sends PROCODED straight back with the started intent, without building the comment
		// screen, as the return from answering.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), ProblemDetailActivity.PROCODED, null);
		runTasks();
		// Back from seven rows to six, so that return reloads the first page.
		assertEquals(6, list.getAdapter().getCount());
	}

	private static String answer(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvContent)).getText().toString();
	}
}
