/*
 * Shows a share sheet pinned to the bottom of the screen, with two WeChat targets, two QQ targets
 * and a cancel button. The constructor stores the share data, sets image options that fall back to
 * the logo, starts loading the preview image on a background thread and creates the ShareUtil.
 * builder() inflates the sheet and creates the Dialog, so it has to be called before show().
 * WeChat targets receive a Bitmap, while QQ targets receive the image URL string.
 */
package com.zalrotro.education.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.utils.ShareUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 分享组件
 */
public class ShareDialog {

	private ShareUtil			su;
	private volatile Bitmap		mBitmap;
	private Context				context;
	private Dialog				dialog;
	private LinearLayout		llWx, llQQ, llQk, llwxFri;
	private TextView			tvCancel;
	private Display				display;
	private String				title, content, url, imageurl;
	public DisplayImageOptions	options;

	/**
	 * Runs on a background thread and writes mBitmap (volatile, so a click sees it); a click before
	 * loading finishes, or after it failed, shares the logo.
	 */
	private Runnable			connectNet	= new Runnable() {
												public void run() {
													try {
														mBitmap = ImageLoader
																.getInstance()
																.loadImageSync(
																		imageurl,
																		options);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											};

	/**
	 * 分享对话框组件
	 * 
	 * @param context
	 */
	public ShareDialog(Context context, String title, String content,
			String imageurl, String shareurl) {
		this.context = context;
		this.title = title;
		this.content = content;
		this.url = shareurl;
		this.imageurl = imageurl;
		/* 显示默认的占位图片 */
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Started in the constructor so the download overlaps with the user picking a target.
		new Thread(connectNet).start();
		su = new ShareUtil(context);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public ShareDialog builder() {
		View view = View.inflate(context, R.layout.share_dialog, null);
		// A minimum width equal to the screen width makes the sheet span the full width of the
		// display.
		view.setMinimumWidth(display.getWidth());

		llWx = (LinearLayout) view.findViewById(R.id.ll_wx);
		llQQ = (LinearLayout) view.findViewById(R.id.ll_qq);
		llQk = (LinearLayout) view.findViewById(R.id.ll_qq_kj);
		llwxFri = (LinearLayout) view.findViewById(R.id.ll_wxFri);
		tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

		// Every row and the cancel text get a MyOnClick instance; each one dispatches only on the
		// clicked view's id.
		llWx.setOnClickListener(new MyOnClick());
		llQQ.setOnClickListener(new MyOnClick());
		llQk.setOnClickListener(new MyOnClick());
		llwxFri.setOnClickListener(new MyOnClick());

		tvCancel.setOnClickListener(new MyOnClick());

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// 获取对话框当前的参数值
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity combined with x and y of 0 places the window flush against the
		// bottom-left corner of the screen.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;// 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		return this;
	}

	public void show() {
		// Uses the dialog created in builder(); calling this without builder() leaves dialog null.
		dialog.show();
	}

	private class MyOnClick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_wx:
				// With no image URL, or none loaded yet, the logo resource is decoded instead;
				// WeChat targets take a Bitmap.
				if (imageurl == null || mBitmap == null) {
					mBitmap = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.logo);
				}
				su.ShareWechat(title, content, mBitmap, url);
				break;
			case R.id.ll_qq:
				// The image URL is passed as is, so the QQ targets never wait for mBitmap.
				su.ShareQQ(title, content, imageurl, url);
				break;
			case R.id.ll_qq_kj:
				su.ShareQQKj(title, content, imageurl, url);
				break;
			case R.id.ll_wxFri:
				// This is the same fallback used for WeChat; the decoded logo stays in mBitmap, so
				// later clicks reuse it.
				if (imageurl == null || mBitmap == null) {
					mBitmap = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.logo);
				}
				su.ShareWechatMoments(title, content, mBitmap, url);
				break;
			case R.id.tv_cancel:
				// cancel() dismisses the sheet.
				dialog.cancel();
				break;
			default:
				break;
			}
		}
	}
}
