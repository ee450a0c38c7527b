/*
 * Opens the video detail screen for video 1, lets its load task finish, and checks the title view
 * and the two rows of the info list, name and value in each. Tapping the cover area must start
 * VideoActivity with the video's address in the url extra, which is the extra VideoActivity reads.
 */
package com.zalrotro.education.activity.essence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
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

/** J27: the video detail shows the video's title and its info rows, and its cover opens the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

	@Test
	public void showsTitleAndInfoRows() {
		TestBackend.get();
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, VideoDetailActivity.class).putExtra(VideoDetailActivity.VIDEO_ID, "1");
		VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
		// The detail load is an AsyncTask held by the paused executor; both it and its main-thread
		// callback must run before the views hold any data.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("美国本科申请时间线", ((TextView) detail.findViewById(R.id.tvTT)).getText().toString());
		ListView rows = (ListView) detail.findViewById(R.id.lvVideo);
		// getChildCount counts the rows actually laid out in the list, which here are the two info
		// rows.
		assertEquals(2, rows.getChildCount());
		assertEquals("简介", text(rows.getChildAt(0), R.id.tvName));
		assertEquals("十分钟看懂美国本科申请的关键节点。", text(rows.getChildAt(0), R.id.tvValue));
		assertEquals("时长", text(rows.getChildAt(1), R.id.tvName));
		assertEquals("10分钟", text(rows.getChildAt(1), R.id.tvValue));

		detail.findViewById(R.id.rlVideo).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://app.learning-portal.example/Uploads/video/v1.mp4", play.getStringExtra("url"));
	}

	/**
	 * Reads the text of one TextView inside a list row; if the row has no view with that id, the
	 * call fails.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
