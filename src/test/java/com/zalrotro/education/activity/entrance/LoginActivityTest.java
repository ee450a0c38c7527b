/*
 * Login screen tests against the in-process backend. setUp registers an account, installs a paused
 * executor and clears any stored user. It then builds LoginActivity. fillAndLogin only types and
 * clicks, so each test decides whether to drain. A valid login must start MainActivity, finish the
 * login screen, store the user in the local database and sign in to the chat SDK. An empty
 * password must be refused before any work is queued.
 */
package com.zalrotro.education.activity.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chat.EMChatManager;
import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.server.EducationServer;

/** J2: logging in with an account of the backend opens the main screen and keeps the user. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static final String PHONE = "13911112222";
	private static final String PWD = "secret1";

	private EducationServer server;
	private PausedExecutorService executor;
	private Application app;
	private LoginActivity login;

	@Before
	public void setUp() {
		server = TestBackend.get();
		// Registered before each test, so the account exists whatever earlier tests left on the
		// backend.
		TestBackend.register(PHONE, PWD);
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		app = RuntimeEnvironment.getApplication();
		// DbManager keeps its DAO for the whole JVM, so a user stored by an earlier test is still there
		DbManager.getUserDao(app).clearUser();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void forgetTheUser() {
		TestBackend.signOut(app);
	}

	/**
	 * This does not drain the executor, so a test can also check what was queued.
	 */
	private void fillAndLogin(String phone, String pwd) {
		((EditText) login.findViewById(R.id.etPhone)).setText(phone);
		((EditText) login.findViewById(R.id.etPwd)).setText(pwd);
		login.findViewById(R.id.tvLogin).performClick();
	}

	@Test
	public void logsInStoresTheUserAndOpensMain() {
		fillAndLogin(PHONE, PWD);
		executor.runAll();
		// The executor is drained before the main looper is idled, so the login task runs and its
		// result then opens the next screen.
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The login screen finishes itself after starting MainActivity.
		assertTrue(login.isFinishing());
		UserBean stored = DbManager.getUserDao(app).getUser();
		// The stored user must carry the user_id the backend holds for this phone.
		assertEquals(server.user(PHONE).get("user_id"), stored.user_id);
		// signed in to the chat SDK with the account's chat name
		assertEquals(server.user(PHONE).get("hx_name"), EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void refusesAnEmptyPassword() {
		fillAndLogin(PHONE, "");

		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// No queued task shows that the empty password is refused before any request is made, and
		// no started activity shows that the screen stays.
		assertFalse(executor.hasQueuedTasks());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
