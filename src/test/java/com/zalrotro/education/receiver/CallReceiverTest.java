package com.zalrotro.education.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalrotro.education.TestBackend;

import java.util.List;

/**
 * K.1: the manifest registers CallReceiver for the chat SDK's incoming-call broadcast, and the
 * receiver takes that broadcast for a signed-in user without error (it only reads the caller and
 * the call type).
 */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

	/**
	 * Must be the action the manifest's intent filter names for CallReceiver.
	 */
	private static final String ACTION = "com.zalrotro.education.chat.callreceiver";

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	@Test
	public void isRegisteredForTheIncomingCallAndTakesIt() {
		// The package limits the query to this app's own receivers.
		Intent call = new Intent(ACTION).setPackage(app.getPackageName())
				.putExtra("from", "edu_c1").putExtra("type", "voice");
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(call, 0);
		assertEquals(1, receivers.size());
		assertEquals(CallReceiver.class.getName(), receivers.get(0).activityInfo.name);

		TestBackend.signIn(app, "13800000001");
		// Nothing is asserted after the broadcast: the test fails only if the receiver throws.
		app.sendBroadcast(call);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
