/*
 * Covers the talk detail screen for a signed-in user. Opening a talk by id runs its load task.
 * Posting a comment through CommentActivity and returning to the detail screen must list the new
 * comment, and a talk created with no photos must still open the share dialog. shownComments reads
 * comment texts through the list adapter, skipping header rows, so the checks do not depend on
 * which rows are laid out.
 */
package com.zalrotro.education.activity.find;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.activity.home.CommentActivity;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.server.EducationServer;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J19: the talk detail screen, its comments and its share. */
@RunWith(RobolectricTestRunner.class)
public class ExclDetailActivityTest {

	private EducationServer server;
	private PausedExecutorService executor;
	private Application app;
	/**
	 * Returned by signIn; sharesATalkWithoutPhotos uses its user_id to create a talk as this user.
	 */
	private UserBean user;

	@Before
	public void setUp() {
		server = TestBackend.get();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		app = RuntimeEnvironment.getApplication();
		user = TestBackend.signIn(app, "13800000003");
	}

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	/**
	 * Drains queued AsyncTask work and idles the main looper so the results reach the views.
	 */
	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the detail screen with the talk_id extra and waits for its load, so callers get a
	 * screen that already holds the talk.
	 */
	private ExclDetailActivity open(String talkId) {
		Intent intent = new Intent(app, ExclDetailActivity.class).putExtra("talk_id", talkId);
		ExclDetailActivity detail = Robolectric.buildActivity(ExclDetailActivity.class, intent).setup().get();
		runTasks();
		return detail;
	}

	private List<String> shownComments(ExclDetailActivity detail) {
		// PullToRefreshListView wraps the real ListView; the adapter and header count are taken
		// from that inner view.
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.plv)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		List<String> out = new ArrayList<String>();
		// row 0 is the talk itself
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			// Each row is built fresh with getView and its tvMes text is read, which works even
			// for rows that are not on screen.
			out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tvMes)).getText().toString());
		}
		return out;
	}

	@Test
	public void aPostedCommentIsListed() {
		// Talk 3 must already exist on the test backend.
		ExclDetailActivity detail = open("3");

		detail.findViewById(R.id.rlComment).performClick();
		ShadowActivity.IntentForResult toComment = shadowOf(detail).getNextStartedActivityForResult();
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, toComment.intent).setup().get();
		((EditText) comment.findViewById(R.id.etContent)).setText("请问几月出发？");
		// Sending posts the comment; once the runTasks below completes, the comment screen must be
		// finishing.
		comment.findViewById(R.id.tvRight).performClick();
		runTasks();
		assertTrue(comment.isFinishing());
		// The comment screen's own result code is handed back, and the next runTasks lets the
		// detail screen finish whatever reload that result triggers.
		shadowOf(detail).receiveResult(toComment.intent, shadowOf(comment).getResultCode(), null);
		runTasks();

		assertTrue(shownComments(detail).contains("请问几月出发？"));
	}

	@Test
	public void sharesATalkWithoutPhotos() {
		// The talk is created through the app's engine with an empty JSON array as its photo list,
		// and its id is then found on the backend by title.
		EngineManager.getTellEngine().addTalk(user.user_id, "没有照片的说说", "[]", "只有文字。");
		String talkId = null;
		for (Map<String, Object> talk : server.talks()) {
			// If several talks share the title, the last match in the list wins; if none match,
			// talkId stays null.
			if ("没有照片的说说".equals(talk.get("title"))) talkId = (String) talk.get("talk_id");
		}
		ExclDetailActivity detail = open(talkId);

		detail.findViewById(R.id.rlForward).performClick();

		// The share dialog must be showing even without photos, and it must contain the ll_wx
		// view.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx));
	}
}
