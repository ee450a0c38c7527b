package com.zalrotro.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.zalrotro.education.activity.entrance.LoginActivity;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.db.DbManager;

import java.time.Duration;

/** J1: after two seconds the splash opens the login screen, or the main screen for a stored user. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Builds a fresh splash on each call, so one test can route twice; the returned intent is
	 * taken off Robolectric's started-activity queue.
	 */
	private Intent routeAfterTwoSeconds() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// The route is posted with a delay; idling less than 2000 ms would leave nothing started
		// and the splash not finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(splash.get().isFinishing());
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Clears the stored user so it doesn't route later tests to the main screen.
	 */
	@After
	public void forgetTheUser() {
		DbManager.getUserDao(RuntimeEnvironment.getApplication()).clearUser();
	}

	@Test
	public void routesToLoginWithoutAStoredUserAndToMainWithOne() {
		// DbManager keeps its DAO for the whole JVM, so a user stored by an earlier test is still there
		DbManager.getUserDao(RuntimeEnvironment.getApplication()).clearUser();
		assertEquals(LoginActivity.class.getName(), routeAfterTwoSeconds().getComponent().getClassName());

		UserBean user = new UserBean();
		user.user_id = "101";
		user.nickname = "小雨";
		user.is_agency = "0";
		DbManager.getUserDao(RuntimeEnvironment.getApplication()).addUser(user);
		assertEquals(MainActivity.class.getName(), routeAfterTwoSeconds().getComponent().getClassName());
	}
}
