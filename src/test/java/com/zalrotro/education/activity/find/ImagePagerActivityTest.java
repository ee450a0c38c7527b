/*
 * Opens the detail screen of talk 1 while signed out, taps the second photo in its grid, and
 * builds the full-screen viewer from the intent that tap starts. The viewer must be on page index
 * 1 with an indicator of 2/2, so the tapped position is carried over and the indicator counts from
 * one.
 */
package com.zalrotro.education.activity.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;

/** J20: tapping the second photo of a talk opens the full-screen viewer on that photo. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

	@Test
	public void opensOnTheTappedPhoto() {
		TestBackend.get();
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Application app = RuntimeEnvironment.getApplication();
		// talk 1 has two photos
		Intent intent = new Intent(app, ExclDetailActivity.class).putExtra("talk_id", "1");
		ExclDetailActivity detail = Robolectric.buildActivity(ExclDetailActivity.class, intent).setup().get();
		// The talk and its photo list are loaded by a queued task, so the grid is empty until this
		// drain and the looper idle.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		GridView photos = (GridView) detail.findViewById(R.id.gvPhoto);
		// Position 1 is the second photo; the view passed in is one built by the grid's adapter
		// for that position.
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		// The start is read from the application shadow, where the viewer's intent is expected to
		// have been recorded.
		Intent toPager = shadowOf(app).getNextStartedActivity();
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, toPager).setup().get();

		// getCurrentItem is zero-based, so 1 is the second photo, matching the 2 of 2 in the
		// indicator.
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
	}
}
