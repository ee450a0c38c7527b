package com.zalrotro.education.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.activity.essence.ProjectDetailActivity;

/**
 * J32: sharing a project to WeChat from its share sheet. The share SDK stand-in reports the
 * share as completed, which ShareUtil.handleMessage answers with no toast (its "分享成功" comes
 * only with a cancel of another action), and the sheet stays open; cancel closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	@Test
	public void aShareToWechatCarriesTheProjectAndLeavesTheSheetOpen() {
		Application app = RuntimeEnvironment.getApplication();
		TestBackend.get();
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Intent intent = new Intent(app, ProjectDetailActivity.class).putExtra(ProjectDetailActivity.PROJECTID, "1");
		ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		detail.findViewById(R.id.rlForward).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		int toasts = ShadowToast.shownToastCount();
		sheet.findViewById(R.id.ll_wx).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(toasts, ShadowToast.shownToastCount());
		// WeChat takes the project's title (Moments would take its text)
		assertEquals("美国名校本科申请计划", Platform.lastShare().getTitle());
		assertTrue(Platform.lastShare().getUrl().endsWith("/Share/project_1.html"));
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.tv_cancel).performClick();
		assertFalse(sheet.isShowing());
	}
}
