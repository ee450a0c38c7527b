/*
 * Activity-bound helpers that gate actions behind login, send verification requests and update the
 * app. The update path runs in order: getVersion compares the installed version with the server's,
 * showIsDownLoad asks the user, downLoad fetches the APK to fileName, and onSuccess installs it
 * only if isSignedLikeThisApp passes. During the download, the callbacks post messages to
 * myhandler, which builds the notification on message 0 and redraws it on message 1. The progress
 * fields are shared between those callbacks and the handler. Verification replies go to an
 * optional IsSuccess listener.
 */
package com.zalrotro.education.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RemoteViews;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.entrance.LoginActivity;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.bean.VersionBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.widget.MyAlertDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;

public class GeneralUtils {

	private Activity context;

	public static final int LOGIN_ID = 100;// 登录回调

	private NotificationManager mNotificationManager = null;
	private Notification mNotification;
	/**
	 * These are written by the download callback and read by the handler when it redraws the
	 * progress bar.
	 */
	private int percent, fileSize, downLoadFileSize;
	/**
	 * The target is a fixed path on external storage; a file already there is deleted before each
	 * new download.
	 */
	private String fileName = Environment.getExternalStorageDirectory() + "/Education.apk";
	
	public GeneralUtils(Activity context){
		this.context = context;
	}

	/**
	 * Returns true when a user row is stored locally; otherwise it shows the login prompt and
	 * returns false, so the caller should stop its action.
	 */
	public boolean isLogin(String title, String msg) {
		UserBean user = DbManager.getUserDao(context).getUser();
		if (user == null) {
			showLoginDialog(title, msg);
			return false;
		} else {
			return true;

		}
	}
	public void showLoginDialog(String title, String msg) {
		new MyAlertDialog(context)
				.builder()
				.setTitle(title)
				.setMsg(msg)
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("login", "login");
						// The caller's onActivityResult recognises the login return by LOGIN_ID.
						context.startActivityForResult(intent, LOGIN_ID);
					}
				}).setNegativeButton("取消", null).show();
	}
	/**
	 * Asks the entrance engine for verification of user_name and purpose, off the UI thread. A
	 * reply toasts its message and reports success or failure to isSuccess; a null result, from a
	 * failed request or no network, reports nothing.
	 */
	public void toGetVerify(final String user_name, final String purpose) {
		new HttpTask<Void, Void, ResultBean<UserBean>>(context) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<UserBean> doInBackground(Void... params) {

				return EngineManager.getEntranceEngine()
						.toGetVerify(user_name, purpose);
			}

			@Override
			protected void onPostExecute(ResultBean<UserBean> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						if(isSuccess!=null){
							isSuccess.isSuccess(true);
						}
						MyToastUtils.showLongToast(context, result.msg);
					} else {
						if(isSuccess!=null){
							isSuccess.isSuccess(false);
						}
						MyToastUtils.showLongToast(context, result.msg);
					}
				}
			}
		}.executeProxy();

	}
	/**
	 * The listener is read only when a reply arrives, so it must be set before then to receive the
	 * outcome.
	 */
	private IsSuccess isSuccess;

	public IsSuccess getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(IsSuccess isSuccess) {
		this.isSuccess = isSuccess;
	}

	public interface IsSuccess {
		public void isSuccess(boolean isSuccess);
	}
	
	/**
	 * 获取最新版本号
	 * @param type
	 * 0自动检测，1手动检测
	 */
	public void getVersion(final int type) {
		new HttpTask<Void, Void, ResultBean<VersionBean>>(context) {
			@Override
			public void noNetWork() {
				MyToastUtils.showShortToast(context, "暂无网络");
			}
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<VersionBean> doInBackground(Void... params) {

				return EngineManager.getUserEngine().getVersion();
			}

			@Override
			protected void onPostExecute(ResultBean<VersionBean> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						// Versions compare number by number, a missing one counting as 0, so "1.10"
						// is newer than "1.9" and "2.0" newer than "1.10". A non-numeric part throws
						// NumberFormatException.
						String[] nowVersion = EducationUtil.getVersion(context).split("\\.");
						String[] newVersion = result.data.android.split("\\.");
						int compare = 0;
						// For example, installed "1.2" against server "1.2.1": indexes 0 and 1
						// compare equal, index 2 compares 1 with the padded 0, compare becomes 1
						// and the loop stops.
						for (int i = 0; compare == 0 && i < Math.max(nowVersion.length, newVersion.length); i++) {
							compare = Integer.valueOf(i < newVersion.length ? newVersion[i] : "0")
									.compareTo(Integer.valueOf(i < nowVersion.length ? nowVersion[i] : "0"));
						}
						// Only a strictly newer server version offers a download; an equal or
						// older one stays silent unless the check was manual (type 1).
						if(compare>0){
							// apk_url is appended to the fixed host as is, with no separator
							// added.
							String url = "http://downloads.example"+result.data.apk_url;
							showIsDownLoad(url);
						}else{
							if(type==1){
								MyToastUtils.showShortToast(context, "当前已是最新版本");
							}
						}
					}
				}else{
					// With no network, executeProxy also lands here after its own toast, so a
					// manual check then shows both messages.
					if(type==1){
						MyToastUtils.showShortToast(context, "服务器忙");
					}
				}
			}
		}.executeProxy();
	}
	/**
	 * The prompt cannot be dismissed by cancelling. Confirming deletes any previous file at
	 * fileName before the download starts.
	 */
	private void showIsDownLoad(final String path){
		new MyAlertDialog(context)
		.builder()
		.setTitle("提示")
		.setMsg("检测到最新版本，是否现在下载？")
		.setCancelable(false)
		.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(fileName);
				if (file.exists()) {
					file.delete();
				}
				downLoad(path);
			}
		}).setNegativeButton("取消", null).show();
	}
	private void downLoad(String path) {
		HttpUtils http = new HttpUtils();
		http.download(path, fileName, true, true, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				fileSize = (int) total;
				downLoadFileSize = (int) current;
				// The percentage is scaled in long arithmetic before the cast. For example, 3 MB
				// of 12 MB gives 300 / 12 = 25.
				percent = (int) (current * 100 / total);
				myhandler.sendEmptyMessage(1);
			}

			@Override
			public void onStart() {
				myhandler.sendEmptyMessage(0);
			}

			@SuppressLint("SdCardPath")
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The APK is installed only if it carries this app's package name and the same
				// signatures as the installed app; otherwise it is deleted and reported as failed.
				if (!isSignedLikeThisApp(fileName)) {
					new File(fileName).delete();
					MyToastUtils.showShortToast(context, "下载失败");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Hands the downloaded file to the system package installer through a file URI.
				intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
				context.startActivity(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MyToastUtils.showShortToast(context, "下载失败");
			}
		});

	}

	/**
	 * Returns false for an unreadable archive, no signatures, a different package name, or this
	 * package not being found. Arrays.equals requires the same signatures in the same order.
	 */
	private boolean isSignedLikeThisApp(String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * This handler is bound to the looper of the thread that created the helper, so notification
	 * changes happen on that thread.
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showNotification();
				break;
			case 1:
				// This relies on the notification built for message 0, which onStart sends before
				// any progress.
				mNotification.contentView.setTextViewText(R.id.content_view_text1, "进度" + percent + "%");
				mNotification.contentView.setProgressBar(R.id.content_view_progress, fileSize, downLoadFileSize, false);
				// Notification id 0 is reused, so each update replaces the single entry shown.
				mNotificationManager.notify(0, mNotification);
				break;

			}
		}
	};
	/**
	 * This only builds the notification and stores it in mNotification; nothing appears until the
	 * first progress message calls notify.
	 */
	private void showNotification() {
		mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
		mNotification = new Notification();
		mNotification.icon = R.drawable.logo;
		mNotification.tickerText = "开始下载";
		mNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.content_view);
		mNotification.contentIntent = pIntent;
	}
}
