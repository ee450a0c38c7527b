/*
 * Tests for publishing an activity as an agency. Before each test, the agency signs in,
 * ActivityManagerActivity is opened and settled, and PublishActivity is built from the intent that
 * tvRight started. The manager stays open so that the new activity can be found in its list after
 * a refresh. Helpers act for the user: savePicture writes a picture for the picker to list,
 * pickFirstPicture drives PicSelectActivity and hands its result back, and pickDay confirms a date
 * dialog. The tests cover a full publish, an empty form, and deleting the only photo and then
 * picking again.
 */
package com.zalrotro.education.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.server.EducationServer;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;

import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.fireking.app.imagelib.widget.PicSelectActivity;

/** J39: an agency publishes an activity with a photo and dates, and finds it in its list; a deleted photo is given up. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

	/**
	 * Written out as bytes by savePicture, so the picture picker has a file to list.
	 */
	private static final String ONE_PIXEL_PNG =
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so tests can read the stored activities directly instead of going through the UI.
	 */
	private EducationServer server;
	private PausedExecutorService executor;
	/**
	 * Left open across the test so the published activity can be looked for in its list
	 * afterwards.
	 */
	private ActivityManagerActivity manager;
	private PublishActivity publish;

	@Before
	public void openTheForm() {
		server = TestBackend.get();
		TestBackend.signIn(app, "13800000002");
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		manager = Robolectric.buildActivity(ActivityManagerActivity.class).setup().get();
		settle();
		manager.findViewById(R.id.tvRight).performClick();
		// The form is built from the intent that the tvRight click started on the manager.
		publish = Robolectric.buildActivity(PublishActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	private void settle() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void publishedActivityIsListed() throws Exception {
		// The picture is saved before the picker opens, so its grid has a first item for
		// pickFirstPicture to tick.
		savePicture();
		type(R.id.etTitle, "秋季院校开放日");
		publish.findViewById(R.id.tvSelect).performClick();
		pickFirstPicture();
		pickDay(R.id.tvStartTime);
		pickDay(R.id.tvEndTime);
		type(R.id.etAddress, "杭州市西湖区文三路");
		type(R.id.etMan, "启航留学");
		type(R.id.etNum, "400-0123456");
		type(R.id.etDesc, "走进名校，了解申请要求。");
		publish.findViewById(R.id.tvSure).performClick();
		settle();
		// Drained twice, because finishing the publish can queue further background work that only
		// runs on a second pass.
		settle();

		assertEquals("活动发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(publish.isFinishing());
		assertEquals("0", server.activities().get(0).get("left_day")); // today's date, sent in seconds
		// Pulls the manager's list with false and settles, so the new activity is listed as its
		// first row.
		TestBackend.pull(manager.findViewById(R.id.plv), false);
		settle();
		ListView list = ((PullToRefreshBase<ListView>) manager.findViewById(R.id.plv)).getRefreshableView();
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvTitle);
		assertEquals("秋季院校开放日", first.getText().toString());
	}

	@Test
	public void refusesAMissingTitle() {
		// The count before the attempt, to prove that a refused publish adds nothing on the
		// server.
		int before = server.activities().size();
		// The form is still empty here, and the title check is the one whose toast appears.
		publish.findViewById(R.id.tvSure).performClick();
		settle();

		assertEquals("请输入活动标题", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
		assertEquals(before, server.activities().size());
	}

	@Test
	public void aDeletedOnlyPhotoIsGoneAndANewPickShows() throws Exception {
		savePicture();
		publish.findViewById(R.id.tvSelect).performClick();
		pickFirstPicture();
		// Idled so the photo grid shows the picked photo as a child view before that child is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) publish.findViewById(R.id.gvPhoto)).getChildAt(0).performClick();
		// Tapping the photo opens ImageBrowserActivity for a result, and the request intent is
		// captured here.
		Intent browse = shadowOf(publish).getNextStartedActivityForResult().intent;
		ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, browse).setup().get();
		browser.findViewById(R.id.delete).performClick();
		// Hands the browser's result back to the form as Android would when the browser finishes,
		// using the original request intent.
		shadowOf(publish).receiveResult(browse, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		type(R.id.etTitle, "秋季院校开放日");
		publish.findViewById(R.id.tvSure).performClick();
		// No settle is needed, because the missing photo is refused before any background task is
		// queued.
		assertEquals("至少选择一张照片", ShadowToast.getTextOfLatestToast());

		publish.findViewById(R.id.tvSelect).performClick();
		pickFirstPicture();
		// The count is read from the adapter, not from laid-out children, so no layout pass is
		// needed.
		assertEquals(2, ((GridView) publish.findViewById(R.id.gvPhoto)).getAdapter().getCount());
	}

	/**
	 * mkdirs creates the public Pictures directory if it does not exist yet; each call overwrites
	 * campus.png with the same bytes.
	 */
	private static void savePicture() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(pictures, "campus.png"))) {
			out.write(Base64.decode(ONE_PIXEL_PNG, Base64.DEFAULT));
		}
	}

	/**
	 * Sets the text directly, with no key events, which is enough for the form to read the field
	 * when tvSure is clicked.
	 */
	private void type(int id, String text) {
		((EditText) publish.findViewById(id)).setText(text);
	}

	/** The picker replacement: tick its first picture and finish with it, back to the form. */
	private void pickFirstPicture() {
		// This takes the next queued for-result request, so each call must follow exactly one
		// tvSelect click.
		Intent request = shadowOf(publish).getNextStartedActivityForResult().intent;
		PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, request).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.child_grid);
		// Clicks position 0 with a freshly built row view, which ticks the first picture in the
		// grid.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		picker.findViewById(R.id.complete).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Delivered with the original request so the form's onActivityResult sees its own request
		// and RESULT_OK.
		shadowOf(publish).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	/** Opens the date dialog of the field and confirms the day it offers. */
	private void pickDay(int id) {
		publish.findViewById(id).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		// A non-empty field shows the dialog's day was accepted.
		assertFalse(((TextView) publish.findViewById(id)).getText().toString().isEmpty());
	}
}
