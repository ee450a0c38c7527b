/*
 * Exercises the signed-in user's own talks screen. setUp signs in a seeded account and posts one
 * extra talk with no photos. The test loads the screen and checks that a reused row drops the
 * photos of the talk it showed before. It then deletes the new talk through the confirm dialog.
 * runTasks runs the paused executor's queue and then drains the main looper. The final checks read
 * both the list on screen and the backend's own store of talks.
 */
package com.zalrotro.education.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.server.EducationServer;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * J21: my talks, each with its own photos; deleting one, after confirming, removes it from my list
 * and from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTalkActivityTest {

	private static final String TITLE = "这条说说要删掉";

	private EducationServer server;
	private PausedExecutorService executor;
	private Application app;
	private UserBean user;

	@Before
	public void setUp() {
		server = TestBackend.get();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		app = RuntimeEnvironment.getApplication();
		user = TestBackend.signIn(app, "13800000001");
		// The photo list "[]" gives this talk no photos, which the reused-row check below depends
		// on.
		EngineManager.getTellEngine().addTalk(user.user_id, TITLE, "[]", "发错了。");
	}

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the content text of every row, each built with a null convertView.
	 */
	private List<String> shownTitles(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tvContent)).getText().toString());
		}
		return out;
	}

	@Test
	public void deletingMyTalkRemovesIt() {
		MyTalkActivity myTalk = Robolectric.buildActivity(MyTalkActivity.class).setup().get();
		runTasks();
		ListView list = ((PullToRefreshListView) myTalk.findViewById(R.id.plv)).getRefreshableView();
		// Found by its text, so the test does not depend on where the backend places the new talk
		// in the list.
		int row = shownTitles(list).indexOf(TITLE);
		// a row of a talk with photos, drawn again for this one without: no photos left in it
		View recycled = list.getAdapter().getView(shownTitles(list).indexOf("文书修改了十遍"), null, list);
		GridView photos = (GridView) recycled.findViewById(R.id.gvPhoto);
		// Passing the old row as convertView makes the adapter reuse it, as a scrolling ListView
		// would; the grid taken from that row beforehand is then checked for leftover photos.
		list.getAdapter().getView(row, recycled, list);
		assertTrue(photos.getAdapter() == null || photos.getAdapter().getCount() == 0);

		// The delete control only opens a confirm dialog; nothing is sent until its positive
		// button is pressed.
		list.getAdapter().getView(row, null, list).findViewById(R.id.tvDelete).performClick();
		assertEquals("确认删除说说吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		runTasks(); // delete_my_talk
		runTasks(); // the reload

		assertFalse(shownTitles(list).contains(TITLE));
		// No talk in the backend may still carry this title, which shows the delete reached the
		// server and not just the list.
		for (Map<String, Object> talk : server.talks()) {
			assertFalse(TITLE.equals(talk.get("title")));
		}
	}
}
