/*
 * Drives the registration screen end to end against the test backend. The phone number is entered
 * and a code is requested, and the code the backend recorded for that phone is read back. That
 * code is entered with a matching password pair, and the register tap must create the backend
 * user, store the same user_id on the device and start PerfectActivity. Network work runs on a
 * paused executor, so each tap is followed by draining that executor and then idling the main
 * looper.
 */
package com.zalrotro.education.activity.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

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
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.server.EducationServer;

/** J3: registering with the code the backend sent creates the account and goes on to the profile. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * Signs out after the test so the stored account does not leak into later tests in the same
	 * process.
	 */
	@After
	public void forgetTheUser() {
		TestBackend.signOut(RuntimeEnvironment.getApplication());
	}

	@Test
	public void registersWithTheIssuedCode() {
		String phone = "13733334444";
		EducationServer server = TestBackend.get();
		// Routing AsyncTask work to a paused executor keeps each request queued until runAll, so
		// the test decides when every step finishes.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Application app = RuntimeEnvironment.getApplication();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The phone must be unknown to the backend beforehand, or the later non-null check would
		// not show that registration created it.
		assertNull(server.user(phone));

		((EditText) register.findViewById(R.id.etRePhone)).setText(phone);
		register.findViewById(R.id.tvGetCode).performClick();
		// runAll finishes the background request, and idling the main looper then delivers its
		// result to the UI thread; both must happen before the code can be read back.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		String code = server.lastCode(phone);
		assertNotNull(code);

		((EditText) register.findViewById(R.id.etCode)).setText(code);
		((EditText) register.findViewById(R.id.etpwd)).setText("abc123");
		((EditText) register.findViewById(R.id.etpwdSure)).setText("abc123");
		register.findViewById(R.id.tvRegister).performClick();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(server.user(phone));
		// Compares the backend's user_id with the one the local user DAO returns, which shows the
		// registration result was saved on the device.
		assertEquals(server.user(phone).get("user_id"), DbManager.getUserDao(app).getUser().user_id);
		assertEquals(PerfectActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
