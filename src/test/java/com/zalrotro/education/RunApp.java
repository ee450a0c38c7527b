package com.zalrotro.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.zalrotro.education.server.EducationServer;

import java.time.Duration;

/**
 * Starts the app here, with Robolectric as its host: `mvn -q test -Dtest=RunApp` (kept out of the
 * plain test run). It starts the backend replacement on 127.0.0.1, launches the manifest's launcher
 * activity, lets the app's own time pass, follows each activity the app starts and prints the texts
 * each screen shows. It does the host's part only: it clicks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	/** App time given to each screen before its texts are printed. */
	private static final Duration SCREEN_TIME = Duration.ofSeconds(5);
	private static final Duration STEP = Duration.ofMillis(250);
	private static final int MAX_SCREENS = 20;

	private PausedExecutorService executor;
	private int toasts;

	@Test
	public void run() throws Exception {
		EducationServer server = TestBackend.get();
		System.out.println("backend replacement: " + server.url());
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);

		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			letTimePass();
			System.out.println("== " + cls.getSimpleName() + " ==");
			print(activity.getWindow().getDecorView());
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
			}
			intent = shadowOf(app).getNextStartedActivity();
		}
	}

	/** Runs the background work the app started and lets its clock move on. */
	private void letTimePass() {
		for (Duration t = Duration.ZERO; t.compareTo(SCREEN_TIME) < 0; t = t.plus(STEP)) {
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idleFor(STEP);
		}
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Prints each visible text of the view tree, an empty field by its hint. */
	private void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText();
			if (text.length() == 0 && tv instanceof EditText && tv.getHint() != null) {
				System.out.println("  [" + tv.getHint() + "]");
			} else if (text.toString().trim().length() > 0) {
				System.out.println("  " + text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
