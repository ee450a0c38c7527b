/*
 * Drives MainActivity's find tab under Robolectric, with AsyncTask work held on a paused executor
 * so each test decides when background loads run and when their results reach the main looper.
 * setUp gets the seeded backend, installs the executor and signs in an account whose bean later
 * gives the author id for a new talk. The After method signs that account out again. Each test
 * opens the tab through openFindTab, then checks the list adapter against the backend's own talk
 * list, follows started intents by hand, or answers the tab's dialogs.
 */
package com.zalrotro.education.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.activity.entrance.PerfectTwoActivity;
import com.zalrotro.education.activity.home.CommentActivity;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.server.EducationServer;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * J17: the find tab of a signed-in user lists the talks, newest first, with the photos of each;
 * commenting from the feed reloads it from the first page; without tags it asks for them; signed in
 * from its prompt, it pulls.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

	private EducationServer server;
	private PausedExecutorService executor;
	private Application app;
	private UserBean user;

	@Before
	public void setUp() {
		server = TestBackend.get();
		executor = new PausedExecutorService();
		// This must happen before any activity is built, so that tasks started during setup queue
		// here and wait until runTasks calls runAll.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		app = RuntimeEnvironment.getApplication();
		user = TestBackend.signIn(app, "13800000001");
	}

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	private void runTasks() {
		// Background work runs first, then the main looper is idled so that onPostExecute and
		// posted UI updates land. In the reverse order, finished results would stay undelivered.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MainActivity openFindTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llFind).performClick();
		// The tab click switches fragments through posted work, so the looper is idled once to let
		// the fragment start its loads before runTasks executes them.
		shadowOf(Looper.getMainLooper()).idle();
		runTasks();
		return main;
	}

	@Test
	public void findTabListsTheTalks() throws Exception {
		// This talk is added before the tab opens, so the first load holds a talk whose image list
		// is the empty JSON array.
		EngineManager.getTellEngine().addTalk(user.user_id, "今天没有拍照", "[]", "只写几句话。");
		MainActivity main = openFindTab();

		PullToRefreshListView plv = (PullToRefreshListView) main.findViewById(R.id.plv);
		ListView list = plv.getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		// The backend's list is the expected order: adapter row i must show the title of
		// talks.get(i).
		List<Map<String, Object>> talks = server.talks();
		// the first page: five talks, of the six seeded and any added since
		assertEquals(5, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.tvContent);
			assertEquals(talks.get(i).get("title"), title.getText().toString());
		}

		// a row of a talk with photos, drawn again for the one without: no photos left in it
		int withPhotos = 0;
		// This finds the index of the first talk with a non-empty img_list. If every talk had no
		// photos, get would throw once the index passed the end.
		while (((List<?>) talks.get(withPhotos).get("img_list")).isEmpty()) {
			withPhotos++;
		}
		View row = adapter.getView(withPhotos, null, list);
		GridView photos = (GridView) row.findViewById(R.id.gvPhoto);
		// The same row is passed back as convertView for the photo-less talk, while photos still
		// points at its GridView. This checks that binding clears photos a recycled row carried.
		for (int i = 0; i < adapter.getCount(); i++) {
			if ("今天没有拍照".equals(talks.get(i).get("title"))) adapter.getView(i, row, list);
		}
		// A null adapter and an empty one both count as no photos.
		assertTrue(photos.getAdapter() == null || photos.getAdapter().getCount() == 0);

		// after a pull-up, a comment from the feed reloads its first page
		TestBackend.pull(plv, true);
		runTasks();
		assertTrue(list.getAdapter().getCount() > 5);
		list.getAdapter().getView(0, null, list).findViewById(R.id.ivComm).performClick();
		// The comment screen is started for result, so it is built from the recorded intent rather
		// than started by the framework.
		ShadowActivity.IntentForResult toComment = shadowOf(main).getNextStartedActivityForResult();
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, toComment.intent).setup().get();
		((EditText) comment.findViewById(R.id.etContent)).setText("写得真好");
		comment.findViewById(R.id.tvRight).performClick();
		runTasks();
		// The comment screen's result code is handed back to main by hand, as the framework would
		// on return, and runTasks then lets the reload finish.
		shadowOf(main).receiveResult(toComment.intent, shadowOf(comment).getResultCode(), null);
		runTasks();
		// Five rows again shows that the list was replaced by page one, not appended to.
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void signingInFromTheTabsPromptWiresItsPull() throws Exception {
		TestBackend.signOut(app);
		// Opened while signed out, the tab takes its prompt path. Signing in and then broadcasting
		// UPDATE_FIND is what signing in from that prompt leads to.
		MainActivity main = openFindTab();
		TestBackend.signIn(app, "13800000001");
		app.sendBroadcast(new Intent(FindFragment.UPDATE_FIND));
		runTasks();
		PullToRefreshListView plv = (PullToRefreshListView) main.findViewById(R.id.plv);
		// false pulls down. A first page of five rows needs pull handling to be in place after the
		// late sign-in.
		TestBackend.pull(plv, false);
		runTasks();
		assertEquals(5, plv.getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void aUserWithoutTagsIsSentToMyTags() {
		// a new account has no tags yet
		TestBackend.signIn(app, "13933331717");
		MainActivity main = openFindTab();

		// Only the dialog whose message asks for tags gets its positive button clicked, since
		// other dialogs may be showing too.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if ("请先完善我的标签？".equals(((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString())) {
				dialog.findViewById(R.id.btn_pos).performClick();
			}
		}
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PerfectTwoActivity.class.getName(), next.getComponent().getClassName());
		// The default 0 makes a missing PERFECT_CODE extra fail the check.
		assertEquals(1, next.getIntExtra(PerfectTwoActivity.PERFECT_CODE, 0));
	}
}
