/*
 * Tests for the forgot-password screen, reached from the login screen's link. setUp registers the
 * phone with an old password and opens LoginActivity. It clicks tvFogetPwd and builds
 * ForgetPwdActivity from the captured intent. fill() enters the code and both passwords, submits,
 * and drains. One test requests a code, reads it from the backend, resets the password, and logs
 * in through the entrance engine. The other enters passwords that do not match.
 */
package com.zalrotro.education.activity.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.server.EducationServer;

/** J4: a code sent for a forgotten password sets a new one, which then logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

	private static final String PHONE = "13755556666";

	private EducationServer server;
	private PausedExecutorService executor;
	private Application app;
	private ForgetPwdActivity forget;

	@Before
	public void setUp() {
		server = TestBackend.get();
		// Registered before each test so that the phone has an account whose password can be
		// reset.
		TestBackend.register(PHONE, "old123");
		executor = new PausedExecutorService();
		// Installed before any activity is built, so tasks the screens start wait until run().
		ShadowPausedAsyncTask.overrideExecutor(executor);
		app = RuntimeEnvironment.getApplication();
		// reached from the login screen's "忘记密码"
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tvFogetPwd).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		forget = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
	}

	/**
	 * Drains the paused executor and then idles the main looper so task results update the screen.
	 */
	private void run() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fill(String code, String pwd, String pwdSure) {
		((EditText) forget.findViewById(R.id.etFCode)).setText(code);
		((EditText) forget.findViewById(R.id.etFPwd)).setText(pwd);
		((EditText) forget.findViewById(R.id.etFNPwd)).setText(pwdSure);
		forget.findViewById(R.id.tvSure).performClick();
		run();
	}

	@Test
	public void resetsThePasswordAndTheNewOneLogsIn() {
		((EditText) forget.findViewById(R.id.etFPhone)).setText(PHONE);
		forget.findViewById(R.id.tvGetCode).performClick();
		run();
		// The get-code button is disabled once the request is sent.
		assertFalse(forget.findViewById(R.id.tvGetCode).isEnabled());
		// Reads the code the backend issued for this phone, as the user would receive it.
		String code = server.lastCode(PHONE);
		assertNotNull(code);

		fill(code, "new456", "new456");

		assertEquals("密码找回成功", ShadowToast.getTextOfLatestToast());
		assertTrue(forget.isFinishing());
		// The new password is checked by logging in through the engine directly, without the login
		// screen.
		assertEquals("succ", EngineManager.getEntranceEngine().toLogin(PHONE, "new456").rsp);
	}

	@Test
	public void refusesAMismatchedConfirmation() {
		((EditText) forget.findViewById(R.id.etFPhone)).setText(PHONE);

		// The code here is arbitrary; the latest toast shows that this input is refused for the
		// mismatch.
		fill("123456", "new456", "new457");

		assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(forget.isFinishing());
	}
}
