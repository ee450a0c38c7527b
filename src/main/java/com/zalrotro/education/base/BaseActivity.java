/*
 * Abstract base for the app's screens. onCreate hides the window title and fetches the
 * notification service, then runs the subclass hooks in order: setLayout, xUtils view injection,
 * init with the saved state, and setListener, so injection sees whatever setLayout set up and init
 * sees injected fields. onResume reports the resume to the chat manager. Helpers find and fill a
 * shared title bar (back area, title, right-side text or background) by id. notifyNewMessage posts
 * a ticker-only notification for incoming chat messages. Subclasses must implement onClick, since
 * this class declares OnClickListener without implementing it.
 */
package com.zalrotro.education.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.utils.CommonUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.NotificationCompat;
import com.easemob.util.EasyUtils;
import com.lidroid.xutils.ViewUtils;

public abstract class BaseActivity extends FragmentActivity implements
		OnClickListener {

	/**
	 * Serves as both the PendingIntent request code and the notification id, so the cancel right
	 * after notify removes that same notification.
	 */
	private static final int notifiId = 11;

	/**
	 * Assigned in onCreate before any subclass hook runs, so subclasses may use it from setLayout
	 * onward.
	 */
	protected NotificationManager notificationManager;

	private RelativeLayout rlBack;

	private TextView tvTitle, tvRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this precedes setLayout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		setLayout();
		ViewUtils.inject(this);
		init(savedInstanceState);
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Looks up rlBack on every call; the current layout must contain it, or findViewById returns
	 * null and the call throws. Clicks go to the subclass's onClick.
	 */
	public void setBack() {
		rlBack = (RelativeLayout) findViewById(R.id.rlBack);
		rlBack.setOnClickListener(this);
	}

	public void setLeftGone() {
		rlBack = (RelativeLayout) findViewById(R.id.rlBack);
		rlBack.setVisibility(View.GONE);
	}

	public void setTopTitle(String title) {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(title);
	}

	public void setRightText(String text) {
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(text);
	}

	public void setRightBack(int resouce) {
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setBackgroundResource(resouce);
	}

	/**
	 * Uses the tvRight found by setRightText or setRightBack, so one of those must run first or
	 * tvRight is still null.
	 */
	public void setRightClick() {
		tvRight.setOnClickListener(this);
	}

	/**
	 * 收到新消息时，应用在前台则通过通知栏弹出提示
	 * 
	 * @param message
	 */
	protected void notifyNewMessage(EMMessage message) {

		if (!EasyUtils.isAppRunningForeground(this)) {// 应用不在前台时不处理
			return;
		}
		// 通知栏提示，显示后立即取消，仅保留滚动提示
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(this.getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		String ticker = CommonUtils.getMessageDigest(message, this);
		String expression = getResources().getString(R.string.expression);
		// Only text messages are rewritten: each bracketed token of two or three characters
		// becomes the expression string, e.g. with expression E, "hi[ab]!" becomes "hiE!".
		if (message.getType() == Type.TXT)
			ticker = ticker.replaceAll("\\[.{2,3}\\]", expression);
		// Only the ticker is set, as sender id, a colon and the digest; no content title or text
		// is given.
		mBuilder.setTicker(message.getFrom() + ": " + ticker);
		Intent intent = new Intent(BaseActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_ONE_SHOT makes this PendingIntent usable only once; tapping it opens MainActivity
		// in a new task.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				BaseActivity.this, notifiId, intent,
				PendingIntent.FLAG_ONE_SHOT);
		mBuilder.setContentIntent(pendingIntent);

		Notification notification = mBuilder.build();
		notificationManager.notify(notifiId, notification);
		notificationManager.cancel(notifiId);
	}

	public abstract void setLayout();

	public abstract void init(Bundle savedInstanceState);

	public abstract void setListener();

}
