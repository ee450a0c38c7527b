/*
 * Opens MainActivity's group tab under Robolectric with a paused AsyncTask executor and checks
 * what the rows show and which chat they start. Groups are joined through EMGroupManager for
 * whichever account signed in last, before the tab opens, so the order of sign-ins and joins in
 * each test decides what the list sees. openGroupTab installs a fresh executor, builds the
 * activity, switches tabs and lets the first round of background replies arrive; it stores the
 * activity and executor in fields the tests read afterwards. The After method signs the account
 * out.
 */
package com.zalrotro.education.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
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

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.activity.chat.ChatActivity;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

/** J29: the group tab lists the chat groups of the signed-in account, named by the backend, also once signed in from its prompt. */
@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both are set by openGroupTab and stay null until a test calls it.
	 */
	private PausedExecutorService executor;
	private MainActivity main;

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	@Test
	public void listsMyGroupsAndOpensTheGroupChat() throws Exception {
		// another account's group must not show
		TestBackend.signIn(app, "13800000001");
		EMGroupManager.getInstance().joinGroup("g100001");
		// joinGroup acts for the account signed in at that moment, so g100001 belongs to the first
		// account and only g100003 to the account the tab opens for.
		TestBackend.signIn(app, "13800000003");
		EMGroupManager.getInstance().joinGroup("g100003");
		ListView list = openGroupTab();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("暑期游学群", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("游学团行程与报名咨询", ((TextView) row.findViewById(R.id.sign)).getText().toString());

		// The item click must start ChatActivity with the row's group id in the groupId extra.
		list.performItemClick(row, 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("g100003", chat.getStringExtra("groupId"));
	}

	@Test
	public void aLateReplyForAnotherGroupLeavesARecycledRowAlone() throws Exception {
		TestBackend.signIn(app, "13922220024");
		EMGroupManager.getInstance().joinGroup("g100001");
		EMGroupManager.getInstance().joinGroup("g100002");
		ListView list = openGroupTab();
		// The adapter's order of the two groups is not fixed here, so the expected names are
		// chosen by which id comes first.
		boolean usFirst = "g100001".equals(((EMGroup) list.getAdapter().getItem(0)).getGroupId());

		// the row is drawn for the first group, then reused for the second before the first reply arrives
		View row = list.getAdapter().getView(0, null, list);
		executor.runAll();
		list.getAdapter().getView(1, row, list);
		shadowOf(Looper.getMainLooper()).idle();
		TextView name = (TextView) row.findViewById(R.id.name);
		// After the stale reply is delivered, the first group's name must not appear in the
		// rebound row.
		assertNotEquals(usFirst ? "美国名校申请交流群" : "英国留学交流群", name.getText().toString());
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// Only once the second lookup has run and been delivered does the row show the second
		// group's name.
		assertEquals(usFirst ? "英国留学交流群" : "美国名校申请交流群", name.getText().toString());
	}

	@Test
	public void signingInFromTheTabsPromptListsGroupsThatOpen() throws Exception {
		TestBackend.signOut(app);
		ListView list = openGroupTab();
		TestBackend.signIn(app, "13922220026");
		EMGroupManager.getInstance().joinGroup("g100003");
		app.sendBroadcast(new Intent(GroupFragment.UPDATE_GROUP));
		// After the broadcast only the main looper is idled, so the adapter must already hold the
		// joined group when row 0 is drawn and clicked.
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals("g100003", chat.getStringExtra("groupId"));
	}

	@Test
	public void aDragTurnedUpPastTheTopShowsNoFooter() throws Exception {
		TestBackend.signIn(app, "13800000003");
		ListView list = openGroupTab();
		PullToRefreshListView plv = (PullToRefreshListView) list.getParent();
		// The gesture lands at y 200, drags down to 260, then back up to -400 past its start, and
		// lifts there; each event uses x 100 and the y from its pair.
		for (int[] event : new int[][] { { MotionEvent.ACTION_DOWN, 200 }, { MotionEvent.ACTION_MOVE, 260 },
				{ MotionEvent.ACTION_MOVE, -400 }, { MotionEvent.ACTION_UP, -400 } }) {
			plv.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 100, event[1], 0));
		}
		// A scroll offset of 0 means no header or footer is left revealed after the reversed drag.
		assertEquals(0, plv.getScrollY());
	}

	/** The main screen's group tab, with its first replies in: its list. */
	private ListView openGroupTab() {
		// A fresh executor is installed on each call, before the activity is built, so the
		// activity's start-up tasks queue on it.
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llGroup).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// plv is looked up inside the fragment now in frameL, which after the tab click is the
		// group page.
		View page = main.getSupportFragmentManager().findFragmentById(R.id.frameL).getView();
		return ((PullToRefreshListView) page.findViewById(R.id.plv)).getRefreshableView();
	}
}
