/*
 * Opens a consultant's profile screen and checks what it shows and how following works there.
 * setUp installs a paused executor and keeps the in-process server, which the tests query for
 * users and follows; runTasks drains the executor and the main looper after each action. The tests
 * cover a profile opened from a type "2" list row, a consult click made before the profile loads,
 * and a login from the consult prompt with a follow made as the new user. The last test follows,
 * unfollows and follows again from a row of the type "1" list, watching the count and the icon.
 */
package com.zalrotro.education.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import com.zalrotro.education.activity.entrance.LoginActivity;
import com.zalrotro.education.server.EducationServer;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

/** J14 a consultant's profile, opened from the consultant list; J15 following them there, from a list row and after a login from its prompt. */
@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {

	/**
	 * Signed-in account for the follow and early-consult tests, kept apart so no other test's
	 * follows show.
	 */
	private static final String PHONE = "13900001515";
	/**
	 * Registered and then logged in through the login screen, not through TestBackend.signIn.
	 */
	private static final String LOGIN_PHONE = "13900001616";

	/**
	 * Kept from TestBackend.get() so tests can read users and follows directly.
	 */
	private EducationServer server;
	private PausedExecutorService executor;
	private Application app;

	@Before
	public void setUp() {
		server = TestBackend.get();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheNameAndDutyOfTheConsultantOpenedFromTheList() {
		Intent intent = new Intent(app, ConsultantActivity.class);
		intent.putExtra("type", "2");
		ConsultantActivity list = Robolectric.buildActivity(ConsultantActivity.class, intent).setup().get();
		runTasks();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.plv)).getRefreshableView();
		// The row's head image opens the profile, and Robolectric only records the started intent.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.rivHead).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();

		ServiceActivity screen = Robolectric.buildActivity(ServiceActivity.class, opened).setup().get();
		runTasks();

		assertEquals("赵博士", text(screen, R.id.tvUserName));
		assertEquals("前美国大学招生官", text(screen, R.id.tvDuty));
	}

	@Test
	public void consultBeforeTheProfileLoadsOpensNothing() {
		TestBackend.signIn(app, PHONE);
		ServiceActivity screen = Robolectric.buildActivity(ServiceActivity.class,
				new Intent(app, ServiceActivity.class).putExtra(ServiceActivity.CONSTANTID, "2")).setup().get();
		// Clicked before runTasks, while the profile is still queued, so no screen may start yet.
		screen.findViewById(R.id.rlConsult).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		// Drains the queued load so it does not carry over into the next test.
		runTasks();
	}

	@Test
	public void aLoginFromTheConsultPromptFollowsAsThatUser() {
		TestBackend.register(LOGIN_PHONE, "123456");
		// Built so its side menu can show the nickname of whoever logs in.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ServiceActivity screen = Robolectric.buildActivity(ServiceActivity.class,
				new Intent(app, ServiceActivity.class).putExtra(ServiceActivity.CONSTANTID, "2")).setup().get();
		runTasks();
		// No account is signed in here, so the consult click shows the prompt dialog instead.
		screen.findViewById(R.id.rlConsult).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// The prompt's positive button starts the login screen for a result.
		Intent toLogin = shadowOf(screen).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.etPhone)).setText(LOGIN_PHONE);
		((EditText) login.findViewById(R.id.etPwd)).setText("123456");
		login.findViewById(R.id.tvLogin).performClick();
		runTasks();
		// Returns the login screen's result code so the profile screen picks up the new user.
		shadowOf(screen).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		runTasks();
		// The side menu's name must be the logged-in user's nickname as the server holds it.
		assertEquals(server.user(LOGIN_PHONE).get("nickname"), text(main, R.id.tvName)); // the side menu

		screen.findViewById(R.id.ivLike).performClick();
		runTasks();
		// The follow is recorded under the user who logged in from the prompt.
		assertTrue(server.follows((String) server.user(LOGIN_PHONE).get("user_id")).contains("2"));
	}

	@Test
	public void followThenUnfollowChangesTheFollowListAndTheButton() {
		// an account of its own, so that no other test's follows show here
		String userId = TestBackend.signIn(app, PHONE).user_id;
		Intent intent = new Intent(app, ServiceActivity.class);
		intent.putExtra(ServiceActivity.CONSTANTID, "2");
		ServiceActivity screen = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
		runTasks();
		ImageView like = (ImageView) screen.findViewById(R.id.ivLike);
		// Before any click the icon is service_like, meaning not followed.
		assertEquals(R.drawable.service_like, shadowOf(like.getBackground()).getCreatedFromResId());
		// The follower count is read first; with 10, a follow should show 11 and an unfollow 10
		// again.
		int followers = Integer.parseInt(text(screen, R.id.tvLike));

		like.performClick();
		runTasks();
		assertTrue(server.follows(userId).contains("2"));
		assertEquals(R.drawable.service_like_yes, shadowOf(like.getBackground()).getCreatedFromResId());
		assertEquals(String.valueOf(followers + 1), text(screen, R.id.tvLike));

		like.performClick();
		runTasks();
		assertFalse(server.follows(userId).contains("2"));
		assertEquals(R.drawable.service_like, shadowOf(like.getBackground()).getCreatedFromResId());
		assertEquals(String.valueOf(followers), text(screen, R.id.tvLike));

		// from 李明's row in the adviser list: the row drawn again shows the new count and icon
		ConsultantActivity list = Robolectric.buildActivity(ConsultantActivity.class,
				new Intent(app, ConsultantActivity.class).putExtra("type", "1")).setup().get();
		runTasks();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.plv)).getRefreshableView();
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.llLike).performClick();
		runTasks();
		assertTrue(server.follows(userId).contains("2"));
		// The row is inflated again from the adapter, so it shows the count and icon after the
		// click.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(String.valueOf(followers + 1), ((TextView) row.findViewById(R.id.tvLike)).getText().toString());
		like = (ImageView) row.findViewById(R.id.ivLike);
		assertEquals(R.drawable.service_like_yes, shadowOf(like.getBackground()).getCreatedFromResId());
	}
}
