/*
 * Checks the answer flow between the question's detail screen and the comment screen. The first
 * test opens the detail screen for question "6", clicks its comment button and builds the comment
 * screen from the intent it started for a result. It then submits unique text, returns the comment
 * screen's result code to the detail screen, and finds the text in the list's last row. The second
 * test opens the comment screen alone and submits only spaces, which must leave it open with a
 * toast.
 */
package com.zalrotro.education.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

/** J11: an answer written from the question's detail screen is then listed there; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PausedExecutorService executor;

	/**
	 * Signs in and installs the paused executor before each test, so both tests build their
	 * screens with their tasks held back.
	 */
	@Before
	public void signIn() {
		TestBackend.signIn(app, "13800000003");
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	/**
	 * Drains queued task bodies, then idles the main looper so their callbacks run.
	 */
	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void postsAnAnswerThatTheDetailThenLists() {
		// The question is fetched straight from the engine with a null user id, then passed in as
		// the extra the detail screen reads.
		Intent open = new Intent(app, ProblemDetailActivity.class).putExtra(ProblemDetailActivity.PROBLEM_DETAIL,
				EngineManager.getProEngine().getProInfo(null, "6", "0").data.question_info);
		ProblemDetailActivity detail = Robolectric.buildActivity(ProblemDetailActivity.class, open).setup().get();
		runTasks();
		detail.findViewById(R.id.rlComment).performClick();
		// Takes the intent the comment button started for a result, so the comment screen can be
		// built from it and its result sent back.
		ShadowActivity.IntentForResult write = shadowOf(detail).getNextStartedActivityForResult();

		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write.intent).setup().get();
		// A nanoTime suffix makes each run's text unique, so the last row can only match this
		// run's answer.
		String text = "建议先了解签证要求 " + System.nanoTime();
		((EditText) comment.findViewById(R.id.etContent)).setText(text);
		comment.findViewById(R.id.tvRight).performClick();
		runTasks();
		// Finishing shows the post went through.
		assertTrue(comment.isFinishing());
		// Returns the comment screen's result code to the detail screen; the next runTasks lets
		// any reload that result starts finish.
		shadowOf(detail).receiveResult(write.intent, shadowOf(comment).getResultCode(), null);
		runTasks();

		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.plv)).getRefreshableView();
		// The new answer is expected last, at index count - 1.
		View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// Each answer row is drawn as "回复", the author's nickname and "：" before the text; the
		// signed-in account's nickname here is 阿杰.
		assertEquals("回复阿杰：" + text, ((TextView) last.findViewById(R.id.tvContent)).getText().toString());
	}

	@Test
	public void refusesAnEmptyAnswer() {
		// Builds the comment screen directly with the question code and id, with no detail screen
		// behind it.
		Intent open = new Intent(app, CommentActivity.class).putExtra(CommentActivity.COMMCODE, CommentActivity.PRO_COMM_CODE)
				.putExtra(CommentActivity.COMMID, "6");
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
		((EditText) comment.findViewById(R.id.etContent)).setText("   ");
		// The text is only spaces, so the blank check has to trim it to refuse it.
		comment.findViewById(R.id.tvRight).performClick();
		runTasks();

		assertEquals("您没有输入任何评论,请输入评论", ShadowToast.getTextOfLatestToast());
		// Still open, so the refusal does not finish the screen.
		assertFalse(comment.isFinishing());
	}
}
