package com.zalrotro.education.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.activity.entrance.PerfectTwoActivity;
import com.zalrotro.education.server.EducationServer;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/** J17: the find tab of a signed-in user lists the talks, newest first; without tags it asks for them. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

	private EducationServer server;
	private PausedExecutorService executor;
	private Application app;

	@Before
	public void setUp() {
		server = TestBackend.get();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		app = RuntimeEnvironment.getApplication();
		TestBackend.signIn(app, "13800000001");
	}

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	private MainActivity openFindTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llFind).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void findTabListsTheTalks() {
		MainActivity main = openFindTab();

		ListView list = ((PullToRefreshListView) main.findViewById(R.id.plv)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		List<Map<String, Object>> talks = server.talks();
		// the first page: five talks, of the six seeded and any added since
		assertEquals(5, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.tvContent);
			assertEquals(talks.get(i).get("title"), title.getText().toString());
		}
	}

	@Test
	public void aUserWithoutTagsIsSentToMyTags() {
		// a new account has no tags yet
		TestBackend.signIn(app, "13933331717");
		MainActivity main = openFindTab();

		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if ("请先完善我的标签？".equals(((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString())) {
				dialog.findViewById(R.id.btn_pos).performClick();
			}
		}
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PerfectTwoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra(PerfectTwoActivity.PERFECT_CODE, 0));
	}
}
