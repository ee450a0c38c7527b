/*
 * Registers a new account by phone number. First it requests an SMS code, which locks the code
 * button for a 60-second countdown. Then it validates the form and calls the server. When
 * registration succeeds, LoginActivity.loginSucceeded signs the new account in, and the screen
 * opens PerfectActivity and closes both this screen and LoginActivity.
 */
package com.zalrotro.education.activity.entrance;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotro.education.AppManager;
import com.zalrotro.education.R;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.GeneralUtils;
import com.zalrotro.education.utils.MyToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @ClassName: RegisterActivity
 * @Description: 注册
 */
public class RegisterActivity extends BaseActivity {

	/**
	 * Written by isValidate (phone also by the code button) and then read by the toRegister call.
	 */
	private String code;
	private String phone;
	private String pwd;
	private String pwdSure;

	/**
	 * Kept so onDestroy can cancel a countdown that is still running.
	 */
	private CountDownTimer timer;
	private GeneralUtils generalUtil;

	@ViewInject(R.id.etRePhone)
	private EditText etPhone;
	@ViewInject(R.id.etCode)
	private EditText etCode;
	@ViewInject(R.id.etpwd)
	private EditText etPwd;
	@ViewInject(R.id.etpwdSure)
	private EditText etPwdSure;
	@ViewInject(R.id.tvGetCode)
	private TextView tvCode;
	@ViewInject(R.id.tvRegister)
	private TextView tvRegister;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTopTitle("注册");
		setBack();
		generalUtil = new GeneralUtils(this);
	}

	@Override
	public void setListener() {
		tvCode.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRegister:
			// isValidate shows its own toast on failure, so no other message is needed here.
			if (isValidate()) {
				toRegister(phone, code, pwd);
			}
			break;
		case R.id.tvGetCode:
			// The phone for the code request is read here, separately from isValidate, which reads
			// it again at registration time.
			phone = etPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				MyToastUtils.showShortToast(getApplicationContext(), "请输入手机号");
				etPhone.requestFocus();
				return;
			} else if (phone.length() != 11) {
				MyToastUtils.showShortToast(RegisterActivity.this, "请输入正确的手机号码");
				return;
			}
			generalUtil.toGetVerify(phone, "register");
			// The countdown starts only when the callback reports that the code was sent.
			generalUtil.setIsSuccess(new GeneralUtils.IsSuccess() {

				@Override
				public void isSuccess(boolean isSucess) {
					// 验证码发送成功后倒计时60秒，期间不能再次获取
					if (isSucess) {
						// Disabled so the code cannot be requested again while the countdown runs.
						tvCode.setEnabled(false);
						// The countdown lasts 60000 ms and ticks every 1000 ms.
						timer = new CountDownTimer(60000, 1000) {
							// For example, 59400 ms remaining gives (59400 + 999) / 1000 = 60
							// seconds shown.
							@Override
							public void onTick(long millisUntilFinished) {
								// 剩余毫秒向上取整为秒：60、59……1
								tvCode.setText("还剩" + (millisUntilFinished + 999) / 1000 + "秒");
							}

							@Override
							public void onFinish() {
								// When the countdown ends, the button is enabled again and offers
								// to resend.
								tvCode.setEnabled(true);
								tvCode.setText("重新发送");
							}
						}.start();
					}
				}
			});
			break;
		case R.id.rlBack:
			finish();
			break;
		}
	}

	/**
	 * Reads the four fields and stops at the first failing check, so only one toast shows.
	 */
	private boolean isValidate() {
		// The checks run in order: phone, code, password, confirmation, then whether the two
		// passwords match. Only the first failure is reported.
		boolean flag = false;
		phone = etPhone.getText().toString().trim();
		code = etCode.getText().toString().trim();
		pwd = etPwd.getText().toString().trim();
		pwdSure = etPwdSure.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			MyToastUtils.showShortToast(getApplicationContext(), "请输入手机号");
			etPhone.requestFocus();
		} else if (TextUtils.isEmpty(code)) {
			MyToastUtils.showShortToast(getApplicationContext(), "请输入验证码");
			etCode.requestFocus();
		} else if (TextUtils.isEmpty(pwd)) {
			MyToastUtils.showShortToast(getApplicationContext(), "请输入密码");
			etPwd.requestFocus();
		} else if (TextUtils.isEmpty(pwdSure)) {
			MyToastUtils.showShortToast(getApplicationContext(), "请输入确认密码");
			etPwdSure.requestFocus();
		} else if (!pwd.equals(pwdSure)) {
			MyToastUtils.showShortToast(getApplicationContext(), "两次输入的密码不一致，请重新输入");
		} else {
			flag = true;
		}
		return flag;
	}

	private void toRegister(final String user_name, final String verify, final String password) {
		new HttpTask<Void, Void, ResultBean<UserBean>>(this) {
			@Override
			protected ResultBean<UserBean> doInBackground(Void... params) {
				return EngineManager.getEntranceEngine().toRegister(user_name, verify, password);
			}

			@Override
			protected void onPreExecute() {
			}

			// 注册成功后直接登录新账号，进入完善资料
			protected void onPostExecute(ResultBean<UserBean> result) {
				// A null result shows nothing. A reply other than "succ" shows the server's msg.
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						MyToastUtils.showShortToast(getApplicationContext(), "注册成功");
						// The new account goes through the same chat sign-in and local storing as
						// a normal login. If the chat sign-in fails, this Runnable never runs.
						LoginActivity.loginSucceeded(RegisterActivity.this, result.data, new Runnable() {
							@Override
							public void run() {
								startActivity(new Intent(RegisterActivity.this, PerfectActivity.class));
								// LoginActivity added itself to AppManager, so closing it here
								// means back from the profile screen skips the login screen.
								AppManager.getAppManager().finishActivity(LoginActivity.class);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer is still null if no code was ever sent successfully. Cancelling it stops ticks
		// from updating the view after this screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}
}
