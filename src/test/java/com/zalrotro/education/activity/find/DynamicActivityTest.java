/*
 * Exercises the talk-writing screen with a signed-in user. Photos come from the picker activity,
 * which is built by hand from the intent the screen starts, and its result is fed back to the
 * form. The tests check that a published talk keeps the uploaded photo's path and bytes, that a
 * photo deleted in the browser is left out, that a new pick after that deletion appears, and that
 * a missing title stops publishing before any request is queued. setUp installs the backend, a
 * fresh paused AsyncTask executor and a sign-in before every test, and the @After signs out.
 */
package com.zalrotro.education.activity.find;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.server.EducationServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.fireking.app.imagelib.widget.PicSelectActivity;

/** J18: a talk written with one photo ticked in the picker is published with the photo's upload path; a photo deleted in the browser is not, and a new pick shows. */
@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {

	private EducationServer server;
	/**
	 * Replaced in setUp for each test; because it takes over the AsyncTask executor, nothing runs
	 * in the background until a test calls runAll.
	 */
	private PausedExecutorService executor;
	private Application app;

	@Before
	public void setUp() {
		server = TestBackend.get();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		app = RuntimeEnvironment.getApplication();
		// Each test starts with this phone number signed in, so the form acts as that user.
		TestBackend.signIn(app, "13800000001");
	}

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	@Test
	public void publishesATalkWithAPickedPhoto() throws Exception {
		// a picture in the device's pictures folder, where the picker looks
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// mkdirs ensures the folder exists in Robolectric's emulated storage before the image is
		// written into it.
		dir.mkdirs();
		File photo = new File(dir, "visa.png");
		// Writes a small 8 by 8 PNG with ImageIO; its bytes are kept so the uploaded copy can be
		// compared with them at the end.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
		byte[] png = Files.readAllBytes(photo.toPath());

		DynamicActivity dynamic = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		dynamic.findViewById(R.id.tvSelect).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(dynamic).getNextStartedActivityForResult();
		// The picker is built from the very intent the screen started, so it receives the same
		// extras a real start would give it.
		PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, pick.intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.child_grid);
		// Ticks the first picture in the picker's grid, using a row view produced by the grid's
		// own adapter.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		picker.findViewById(R.id.complete).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Passing the picker's own result intent back to the form is how the chosen picture
		// reaches it.
		shadowOf(dynamic).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// One picked photo gives a count of two, so the adapter holds one entry beyond the photos.
		assertEquals(2, ((GridView) dynamic.findViewById(R.id.gvPhoto)).getAdapter().getCount());

		((EditText) dynamic.findViewById(R.id.etTitle)).setText("签证通过了");
		((EditText) dynamic.findViewById(R.id.etContent)).setText("附上面签那天的照片。");
		dynamic.findViewById(R.id.tvSure).performClick();
		for (int i = 0; i < 2; i++) { // the upload, then add_talk
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		}

		// The screen finishes only after the publish round trip has completed.
		assertTrue(dynamic.isFinishing());
		// The test takes the first entry of the backend's talk list as the one just published.
		Map<String, Object> talk = server.talks().get(0);
		assertEquals("签证通过了", talk.get("title"));
		List<?> paths = (List<?>) talk.get("img_list");
		assertEquals(1, paths.size());
		// The stored path must lie under the talk upload folder, and fetching it from the server's
		// url proves the file's bytes arrived unchanged.
		assertTrue(((String) paths.get(0)).startsWith("/Uploads/talk/"));
		try (InputStream in = new URL(server.url() + paths.get(0)).openStream()) {
			assertArrayEquals(png, in.readAllBytes());
		}
	}

	@Test
	public void aPhotoDeletedInTheBrowserIsNotPublished() throws Exception {
		DynamicActivity dynamic = pickAndDelete();
		// With its only photo deleted, the select control must be visible again.
		assertEquals(View.VISIBLE, dynamic.findViewById(R.id.tvSelect).getVisibility());

		((EditText) dynamic.findViewById(R.id.etTitle)).setText("没有照片的说说");
		((EditText) dynamic.findViewById(R.id.etContent)).setText("照片删掉了。");
		dynamic.findViewById(R.id.tvSure).performClick();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		Map<String, Object> talk = server.talks().get(0);
		assertEquals("没有照片的说说", talk.get("title"));
		// The published talk's img_list must be empty rather than holding the deleted photo's
		// path.
		assertTrue(((List<?>) talk.get("img_list")).isEmpty());
	}

	@Test
	public void aNewPickAfterDeletingTheOnlyPhotoIsShown() throws Exception {
		DynamicActivity dynamic = pickAndDelete();
		pick(dynamic);
		// After the deletion, a new pick must bring the grid back to the same two entries a first
		// pick gives.
		assertEquals(2, ((GridView) dynamic.findViewById(R.id.gvPhoto)).getAdapter().getCount());
	}

	/**
	 * A new talk form whose only photo, ticked in the picker, is then deleted in the browser that
	 * its cell opens.
	 */
	private static DynamicActivity pickAndDelete() throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// Writes a.png so the picker has a picture to tick even when this test runs on its own.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "a.png"));
		DynamicActivity dynamic = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		pick(dynamic);
		GridView grid = (GridView) dynamic.findViewById(R.id.gvPhoto);
		// Idling the main looper first lets pending work run so the photo grid has a first cell to
		// click.
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the photo cell is expected to open ImageBrowserActivity for a result.
		grid.getChildAt(0).performClick();
		ShadowActivity.IntentForResult browse = shadowOf(dynamic).getNextStartedActivityForResult();
		ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, browse.intent).setup().get();
		// The browser's delete control sets its result, which is then handed back to the form
		// unchanged, both code and intent.
		browser.findViewById(R.id.delete).performClick();
		shadowOf(dynamic).receiveResult(browse.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		return dynamic;
	}

	/**
	 * Same picker round trip as in the first test, but without checking the picker's result code;
	 * the form is always told RESULT_OK.
	 */
	private static void pick(DynamicActivity dynamic) {
		dynamic.findViewById(R.id.tvSelect).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(dynamic).getNextStartedActivityForResult();
		PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, pick.intent).setup().get();
		GridView pics = (GridView) picker.findViewById(R.id.child_grid);
		pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
		picker.findViewById(R.id.complete).performClick();
		shadowOf(dynamic).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void refusesATalkWithoutTitle() {
		DynamicActivity dynamic = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		((EditText) dynamic.findViewById(R.id.etContent)).setText("只有内容。");
		// Only content is filled in, so the tap must be refused with a toast, and an empty
		// executor queue shows that no request was started.
		dynamic.findViewById(R.id.tvSure).performClick();

		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		assertFalse(executor.hasQueuedTasks());
	}
}
