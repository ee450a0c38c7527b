/*
 * Follows a group join from search to chat. The main screen's group tab is opened first, and its
 * list is checked not to hold g100002. The group screen then searches for number 100002, the first
 * result is tapped and the confirm dialog is accepted. The signed-in user's chat name must then be
 * a member of g100002 in EMGroupManager, and ChatActivity must start with chatType 2 and that
 * group id. The group tab's list, read again, must now include the group.
 */
package com.zalrotro.education.activity.group;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.activity.chat.ChatActivity;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** J30: a group found by its number is joined after the confirm, its chat opens and the group tab lists it. */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	@Test
	public void joiningAFoundGroupAddsMeAndOpensItsChat() {
		UserBean me = TestBackend.signIn(app, "13800000001");
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llGroup).performClick();
		// The looper is idled before and after the executor run, so the tab switch is handled
		// first, then the tab's loading task, then that task's result.
		shadowOf(Looper.getMainLooper()).idle();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// The tab's fragment is found by its container id, and its list view is kept so the same
		// list can be checked again after the join.
		View groupTab = main.getSupportFragmentManager().findFragmentById(R.id.frameL).getView();
		ListView myGroups = ((PullToRefreshListView) groupTab.findViewById(R.id.plv)).getRefreshableView();
		// The group must be absent before the join, so the later check shows that the join added
		// it.
		assertFalse(groupIds(myGroups).contains("g100002"));
		GroupActivity screen = Robolectric.buildActivity(GroupActivity.class).setup().get();

		((EditText) screen.findViewById(R.id.etSearch)).setText("100002");
		// The search task waits on the paused executor and completes with the runAll below.
		screen.findViewById(R.id.ivSearch).performClick();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.plv)).getRefreshableView();
		assertEquals("英国留学交流群", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

		// Tapping the first result shows a confirm dialog, and its positive button performs the
		// join.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// Only the main looper is idled after the confirm, so the join and the chat start must
		// complete there without the executor.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(EMGroupManager.getInstance().getGroup("g100002").getMembers().contains(me.hx_name));
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals("g100002", chat.getStringExtra("groupId"));
		// The same ListView is read again with no new tab load, so its adapter must have been
		// updated after the join.
		assertTrue(groupIds(myGroups).contains("g100002"));
	}

	/**
	 * Reads every adapter item as an EMGroup and collects its id; an item of any other type would
	 * fail the cast.
	 */
	private static List<String> groupIds(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((EMGroup) list.getAdapter().getItem(i)).getGroupId());
		}
		return ids;
	}
}
