package com.zalrotro.education.activity.entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotro.education.AppManager;
import com.zalrotro.education.R;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.fragment.FindFragment;
import com.zalrotro.education.fragment.GroupFragment;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.MyToastUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @ClassName: LoginActivity
 * @Description: 登录
 */
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.etPhone)
	private EditText etPhone;
	@ViewInject(R.id.etPwd)
	private EditText etPwd;
	@ViewInject(R.id.tvLogin)
	private TextView tvLogin;
	@ViewInject(R.id.tvRegister)
	private TextView tvRegister;
	@ViewInject(R.id.tvFogetPwd)
	private TextView tvFogetPwd;
	@ViewInject(R.id.tvToMain)
	private TextView tvToMain;

	/**
	 * "login" when a login prompt (GeneralUtils.showLoginDialog) opened this screen for a result:
	 * then it returns to that screen instead of opening the main screen.
	 */
	private String login;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// Registered so RegisterActivity can close this screen once a new account is signed in.
		AppManager.getAppManager().addActivity(this);
		login = getIntent().getStringExtra("login");
	}

	@Override
	public void setListener() {
		tvLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvFogetPwd.setOnClickListener(this);
		tvToMain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tvLogin:
			String phone = etPhone.getText().toString().trim();
			String pwd = etPwd.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				MyToastUtils.showShortToast(getApplicationContext(), "请输入手机号");
				etPhone.requestFocus();
			} else if (TextUtils.isEmpty(pwd)) {
				MyToastUtils.showShortToast(getApplicationContext(), "请输入密码");
				etPwd.requestFocus();
			} else {
				toLogin(phone, pwd);
			}
			break;
		case R.id.tvRegister:
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tvFogetPwd:
			intent = new Intent(this, ForgetPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.tvToMain:
			// 不登录，直接进入首页
			if ("login".equals(login)) {
				finish();
			} else {
				intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	private void toLogin(final String user_name, final String password) {
		new HttpTask<Void, Void, ResultBean<UserBean>>(this) {
			@Override
			protected ResultBean<UserBean> doInBackground(Void... params) {
				return EngineManager.getEntranceEngine().toLogin(user_name, password);
			}

			@Override
			protected void onPreExecute() {
			}

			// A null result shows nothing; any rsp other than "succ" shows the server's msg.
			protected void onPostExecute(ResultBean<UserBean> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						loginSucceeded(LoginActivity.this, result.data, new Runnable() {
							@Override
							public void run() {
								if ("login".equals(login)) {
									// The caller (MainActivity) checks RESULT_OK with LOGIN_ID to
									// refresh the menu header.
									setResult(RESULT_OK);
								} else {
									startActivity(new Intent(LoginActivity.this, MainActivity.class));
								}
								finish();
							}
						});
					} else {
						MyToastUtils.showShortToast(getApplicationContext(), result.msg);
					}
				}
			}
		}.executeProxy();
	}

	/**
	 * Signs the account the server returned in to the chat SDK with its hx_name/hx_psw, then keeps
	 * it as the one local user, tells the lists and the side menu to show it, and runs next on the
	 * main thread. When the chat sign-in fails the user stays logged out and its message is shown.
	 * Registration signs its new account in the same way.
	 */
	static void loginSucceeded(final Activity activity, final UserBean user, final Runnable next) {
		// The local user is saved only after the chat sign-in succeeds, so no local user exists
		// without a chat session.
		EMChatManager.getInstance().login(user.hx_name, user.hx_psw, new EMCallBack() {
			@Override
			public void onSuccess() {
				// All follow-up work runs on the main thread, whatever thread the SDK calls back
				// on.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing first keeps exactly one stored user, which
						// MainActivity.showUser reads.
						DbManager.getUserDao(activity).clearUser();
						DbManager.getUserDao(activity).addUser(user);
						// Sent after the user row is written, so receivers that reload from the
						// database see the new account.
						activity.sendBroadcast(new Intent(FindFragment.UPDATE_FIND));
						activity.sendBroadcast(new Intent(GroupFragment.UPDATE_GROUP));
						activity.sendBroadcast(new Intent("com.update.personal"));
						// Runs last, after the data is saved and the broadcasts are sent, so
						// finishing here loses nothing.
						next.run();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// next is not run on failure, so the login screen stays open.
						MyToastUtils.showShortToast(activity, "登录失败：" + message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
