/*
 * Opens an agency account's centre from its side menu and checks the members, the member count,
 * the invitation code and the member search. The test first registers a second account and gives
 * it the agency's invitation code through the engine, so the centre should list it alongside the
 * agency's own member. The centre is built from the intent the menu item starts, loaded with
 * settle, and then searched; a pull-down must repeat the same search.
 */
package com.zalrotro.education.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

/**
 * J37: the side menu of an agency account opens its centre with its members and invitation code;
 * a search narrows the members and a pull-down repeats it.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PausedExecutorService executor;

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	private void settle() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheAgencysMembers() throws Exception {
		// a second member, who joins with the agency's invitation code
		TestBackend.register("13922223737", "123456");
		UserBean joiner = EngineManager.getEntranceEngine().toLogin("13922223737", "123456").data;
		joiner.nickname = "小林";
		// Taking the agency's code QH2024 is what makes this user one of its members.
		joiner.invitation_code = "QH2024";
		// Saves the nickname and code to the backend, so the member list can read them.
		EngineManager.getUserEngine().updatePerson(joiner);
		TestBackend.signIn(app, "13800000002");
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		View menuItem = main.findViewById(R.id.evManager);
		assertEquals(View.VISIBLE, menuItem.getVisibility());
		// Drops intents MainActivity started during setup, so the next one taken is the manager
		// screen.
		shadowOf(app).clearNextStartedActivities();
		menuItem.performClick();
		ManagerActivity centre = Robolectric.buildActivity(ManagerActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		settle();

		PullToRefreshListView plv = (PullToRefreshListView) centre.findViewById(R.id.plv);
		ListView list = plv.getRefreshableView();
		List<String> names = names(list);
		// containsAll allows more members than these two; the names are the failure message.
		assertTrue(names.toString(), names.containsAll(Arrays.asList("阿杰", "小林")));
		// The count label is the row count plus "位"; with two members it reads "2位".
		assertEquals(names.size() + "位", ((TextView) centre.findViewById(R.id.tvMNum)).getText().toString());
		assertEquals("邀请码：QH2024", ((TextView) centre.findViewById(R.id.tvCode)).getText().toString());

		((EditText) centre.findViewById(R.id.etSearch)).setText("阿杰");
		centre.findViewById(R.id.ivSearch).performClick();
		settle();
		assertEquals(Arrays.asList("阿杰"), names(list));
		TestBackend.pull(plv, false);
		settle();
		// After the pull-down the list is still the one match, so the search text is kept.
		assertEquals(Arrays.asList("阿杰"), names(list));
	}

	/**
	 * Reads each row's name by inflating it fresh from the adapter.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText().toString());
		}
		return names;
	}
}
