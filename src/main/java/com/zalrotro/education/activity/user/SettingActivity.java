/*
 * Settings screen with rows for cache size, feedback, version check, about, a phone hotline and
 * logout. init registers the activity with AppManager and shows the current cache size, and
 * setListener routes the row clicks to onClick. Cache clearing runs on a worker thread that posts
 * message 0 to the handler, which shows a toast and blanks the size label on the main thread.
 * Logout goes through MyApplication. On success it clears the stored user, opens the login screen
 * and finishes both MainActivity and this screen; on error it shows a toast with the message.
 */
package com.zalrotro.education.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.AppManager;
import com.zalrotro.education.MyApplication;
import com.zalrotro.education.R;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.activity.entrance.LoginActivity;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.utils.DataCleanManager;
import com.zalrotro.education.utils.GeneralUtils;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.widget.MyAlertDialog;
import com.easemob.EMCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseActivity {
	@ViewInject(R.id.rlVersion)
	private RelativeLayout rlVersion;
	@ViewInject(R.id.rlAbout)
	private RelativeLayout rlAbout;
	@ViewInject(R.id.rlFeedBack)
	private RelativeLayout rlFeedBack;
	@ViewInject(R.id.rlClean)
	private RelativeLayout rlClean;
	@ViewInject(R.id.tvClean)
	private TextView tvClean;
	@ViewInject(R.id.rlPhone)
	private RelativeLayout rlPhone;
	@ViewInject(R.id.tvExit)
	private TextView tvExit;

	/**
	 * Created in init with this activity; the version row calls getVersion(1) on it.
	 */
	private GeneralUtils generalUtil;

	/**
	 * Built during construction on the main thread, so its messages are handled there; only what
	 * == 0 is acted on and others are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MyToastUtils.showShortToast(SettingActivity.this, "清理完成");
				tvClean.setText("");
				break;
			}
		}
	};

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		AppManager.getAppManager().addActivity(this);
		setTopTitle("设置");
		setBack();

		generalUtil = new GeneralUtils(this);
		// If measuring the cache throws any exception, the label falls back to "0kb" instead.
		try {
			tvClean.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			tvClean.setText("0kb");
		}

	}

	@Override
	public void setListener() {
		rlPhone.setOnClickListener(this);
		rlClean.setOnClickListener(this);
		tvExit.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
		rlFeedBack.setOnClickListener(this);
		rlVersion.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			this.finish();
			break;
		case R.id.rlFeedBack:
			// intent is declared in this case and reused by the rlAbout case, since every case of
			// the switch shares one scope.
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.rlVersion:
			generalUtil.getVersion(1);
			break;
		case R.id.rlAbout:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.rlPhone:
			// A confirmation dialog comes first because ACTION_CALL places the call directly
			// rather than opening the dialer; it needs the CALL_PHONE permission.
			MyAlertDialog phoneDialog = new MyAlertDialog(this);
			phoneDialog.builder().setTitle("提示").setMsg("拨打电话：400-0000000?")
					.setNegativeButton("取消", null)
					.setPositiveButton("拨打", new View.OnClickListener() {
						public void onClick(View v) {
							Intent callIntent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:400-0000000"));
							startActivity(callIntent);
						}
					}).show();
			break;
		case R.id.rlClean:
			MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.builder().setTitle("清理缓存")
					.setMsg("根据缓存文件大小，清理时间从几秒到几分钟不等，请耐心等待。")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new View.OnClickListener() {
						public void onClick(View v) {
							// Clearing may take minutes, so it runs off the main thread; the
							// thread cannot touch views, so it reports through the handler.
							new Thread(new Runnable() {
								@Override
								public void run() {
									DataCleanManager.clearAllCache(SettingActivity.this);
									handler.sendEmptyMessage(0);
								}
							}).start();
						}
					}).show();
			break;
		case R.id.tvExit:
			// Both callbacks wrap their work in runOnUiThread, so the UI steps do not depend on
			// the thread the logout callback runs on.
			MyApplication.getInstance().logout(new EMCallBack() {
				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The stored user is cleared only after logout succeeds, so a failed
							// logout leaves the local login in place.
							DbManager.getUserDao(getApplicationContext())
									.clearUser();
							Intent intent = new Intent(SettingActivity.this,
									LoginActivity.class);
							startActivity(intent);
							// MainActivity and this activity are both finished, so LoginActivity
							// is left on top after logout.
							AppManager.getAppManager()
									.finishActivity(MainActivity.class);
							finish();
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, final String message) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							MyToastUtils.showShortToast(SettingActivity.this, "退出失败：" + message);
						}
					});
				}
			});
			break;

		default:
			break;
		}

	}

}
