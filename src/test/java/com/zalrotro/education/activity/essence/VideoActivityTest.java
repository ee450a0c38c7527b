/*
 * Covers the two start-up paths of the video player. With a url extra it hands that address to the
 * VideoView and starts playback; without one it shows an error toast and finishes during setup.
 */
package com.zalrotro.education.activity.essence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;

/** J28: the player starts playing the address it was given, and refuses to play without one. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void playsTheGivenUrl() throws Exception {
		// the address VideoDetailActivity hands over, which the backend serves as a video
		TestBackend.get();
		String url = "http://app.learning-portal.example/Uploads/video/v1.mp4";
		// Opening a connection to the address confirms that the backend serves it with an mp4
		// content type before the player is given it.
		assertEquals("video/mp4", new URL(url).openConnection().getContentType());
		Intent intent = new Intent(app, VideoActivity.class).putExtra("url", url);
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

		// The ShadowVideoView records the URI set on the view and the last playback call, so it
		// shows both what was loaded and that start was called.
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.buffer));
		assertEquals(url, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void closesWithoutAUrl() {
		// Built with no intent extras, so the player finds no url when it is created.
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class).setup().get();

		assertEquals("请求地址错误", ShadowToast.getTextOfLatestToast());
		// isFinishing is true once finish has been called, here during setup.
		assertTrue(player.isFinishing());
	}
}
