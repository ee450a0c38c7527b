/*
 * Builds real app screens with a paused AsyncTask executor, opens a share sheet and taps its
 * WeChat entry, then reads what Platform.share stored in its static lastShare and lastShareTo
 * fields. Platform.share calls the listener's onComplete before it returns, so idling the main
 * looper right after the tap is enough for the success handling to show its toast. The first test
 * follows a project from ProjectDetailActivity. The second adds a photo-less talk through the
 * engine and shares it from a member's talk list.
 */
package com.zalrotro.education.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.activity.essence.ProjectDetailActivity;
import com.zalrotro.education.activity.user.UserActivity;
import com.zalrotro.education.activity.user.UserCommActivity;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;

/**
 * J32: sharing a project to WeChat from its share sheet. The share SDK stand-in reports the
 * share as completed, which ShareUtil.handleMessage answers with "分享成功", and the sheet stays
 * open; cancel closes it. A talk without photos is shared with the app's logo.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	@Test
	public void aShareToWechatCarriesTheProjectAndLeavesTheSheetOpen() {
		Application app = RuntimeEnvironment.getApplication();
		TestBackend.get();
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// The detail screen loads project 1; the title and share page path checked below come from
		// it.
		Intent intent = new Intent(app, ProjectDetailActivity.class).putExtra(ProjectDetailActivity.PROJECTID, "1");
		ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		detail.findViewById(R.id.rlForward).performClick();
		// The rlForward tap shows the sheet as a Dialog, found afterwards as the latest one shown.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.ll_wx).performClick();
		// The success handling goes through the main looper, so it is idled before the toast is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Wechat.NAME, Platform.lastShareTo());
		// WeChat takes the project's title (Moments would take its text)
		assertEquals("美国名校本科申请计划", Platform.lastShare().getTitle());
		// Only the tail of the URL is checked, so the host in front of it may be anything.
		assertTrue(Platform.lastShare().getUrl().endsWith("/Share/project_1.html"));
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.tv_cancel).performClick();
		assertFalse(sheet.isShowing());
	}

	@Test
	public void aTalkWithoutPhotosIsSharedWithTheLogo() {
		Application app = RuntimeEnvironment.getApplication();
		TestBackend.get();
		// The engine's login returns the account's user id, which becomes the author of the new
		// talk.
		String userId = EngineManager.getEntranceEngine().toLogin("13800000003", "123456").data.user_id;
		EngineManager.getTellEngine().addTalk(userId, "一张照片也没有", "[]", "只有文字。");
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Intent intent = new Intent(app, UserCommActivity.class).putExtra(UserActivity.MEMBERID, "103");
		UserCommActivity talks = Robolectric.buildActivity(UserCommActivity.class, intent).setup().get();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = ((PullToRefreshListView) talks.findViewById(R.id.plv)).getRefreshableView();
		// Each row is drawn fresh, and the forward icon is tapped only on the row showing the new
		// talk's text, which opens the sheet for that talk.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ("一张照片也没有".equals(((TextView) row.findViewById(R.id.tvContent)).getText().toString())) {
				row.findViewById(R.id.ivForward).performClick();
			}
		}
		// The sheet from the forward tap is the latest dialog, and its WeChat entry sends the
		// share.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("一张照片也没有", Platform.lastShare().getTitle());
		// Image data must be set even though the talk's image list is empty.
		assertNotNull(Platform.lastShare().getImageData());
	}
}
