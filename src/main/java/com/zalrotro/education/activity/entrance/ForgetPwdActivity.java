/*
 * Lets a user reset a forgotten password by phone number. The code button checks the number and
 * asks GeneralUtils to send a verification code with the purpose "find_pwd". The confirm button
 * validates all four inputs and submits phone, new password and code through the entrance engine.
 * Once a code request succeeds, a Timer ticks once a second and posts the remaining seconds to a
 * main-thread Handler. The Handler shows the countdown on the code button and re-enables it at
 * zero. The phone, code and password fields are filled from the inputs just before each request
 * and then read by it.
 */
package com.zalrotro.education.activity.entrance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @ClassName: ForgetPwdActivity
 * @Description:忘记密码
 */
public class ForgetPwdActivity extends BaseActivity{
	
	/**
	 * Filled from the input fields by isValidate (phone also by the code button) right before each
	 * request, so these may be stale between clicks.
	 */
	private String code;
	private String phone;
	private String pwd;
	private String pwdSure; 

	private Timer timer;
	private MyTimerTask myTask;
	/**
	 * Countdown value; each tick posts it and then decrements it, so the handler sees 60, 59, … 0,
	 * which is 61 messages.
	 */
	private int seconds = 60;
	private GeneralUtils generalUtil;
	
	@ViewInject(R.id.etFPhone)
	private EditText etPhone;
	@ViewInject(R.id.etFCode)
	private EditText etCode;
	@ViewInject(R.id.etFPwd)
	private EditText etPwd;
	@ViewInject(R.id.etFNPwd)
	private EditText etPwdSure;
	@ViewInject(R.id.tvSure)
	private TextView tvSure;
	@ViewInject(R.id.tvGetCode)
	private  TextView tvCode;
	
	@Override
	public void setLayout() {
		setContentView(R.layout.activity_forgetpwd);
	}
	@Override
	public void init(Bundle savedInstanceState) {
		
		AppManager.getAppManager().addActivity(this);
		setTopTitle("忘记密码");
		setBack();
		generalUtil = new GeneralUtils(this);
	}
	
	@Override
	public void setListener() {
		tvSure.setOnClickListener(this);
		tvCode.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvSure:
			if(isValidate()){
				toFindPwd(phone,pwd,code);
			}
			break;
		case R.id.tvGetCode:
			
			 phone = etPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				MyToastUtils.showShortToast(getApplicationContext(), "请输入手机号");
				etPhone.requestFocus();
				return;
			} else if (phone.length() != 11) {
				MyToastUtils.showShortToast(ForgetPwdActivity.this, "请输入正确的手机号码");
				return;
			}
			
			generalUtil.toGetVerify(phone,"find_pwd");
			generalUtil.setIsSuccess(new GeneralUtils.IsSuccess() {
				
				@Override
				public void isSuccess(boolean isSucess) {
					// The countdown starts only once the code request succeeds; the button stays
					// disabled until the handler sees 0. seconds is reset to 60 so a second request
					// restarts from the top.
					if (isSucess) {
						tvCode.setEnabled(false);
						seconds = 60;
						timer = new Timer();
						myTask = new MyTimerTask();
						timer.schedule(myTask, 0, 1000);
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
	 * Runs on the Timer's background thread, so it only sends a message; msg.what carries the
	 * seconds left and the Handler changes the views on the main thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(seconds--);
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, with a toast and focus on that
	 * field. Returns true only when all four fields are non-empty and both passwords match after
	 * trimming, so "abc " and "abc" count as equal.
	 */
	private boolean isValidate() {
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
		}else if (TextUtils.isEmpty(pwd)) {
			MyToastUtils.showShortToast(getApplicationContext(), "请输入密码");
			etPwd.requestFocus();
		}else if (TextUtils.isEmpty(pwdSure)) {
			MyToastUtils.showShortToast(getApplicationContext(), "请输入确认密码");
			etPwdSure.requestFocus();
		}else if (!pwd.equals(pwdSure)) {
			MyToastUtils.showShortToast(getApplicationContext(), "两次输入的密码不一致，请重新输入");
		}else{
			flag =true;
		}
		return flag;
	}
	/**
	 * Argument order is phone, new password, code, which matches the call in onClick.
	 */
	private void toFindPwd(final String user_name,final String new_password,final String verify){
		new HttpTask<Void, Void, ResultBean<UserBean>>(this) {
			@Override
			protected ResultBean<UserBean> doInBackground(Void... params) {
				return EngineManager.getEntranceEngine().toFindPwd(user_name, new_password, verify);
			}
			@Override
			protected void onPreExecute() {
			}
			protected void onPostExecute(ResultBean<UserBean> result) {
				// A null result shows nothing. On "succ" the activity closes; otherwise the
				// server's message is shown.
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						MyToastUtils.showShortToast(getApplicationContext(), "密码找回成功");
						finish();
						
					}else {
						MyToastUtils.showShortToast(getApplicationContext(), result.msg);
					}
				}
			}
		}.executeProxy();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no tick is posted after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled on the main thread and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// At zero the button is re-enabled and both the timer and the task are cancelled, so
			// no more ticks arrive.
			if (msg.what == 0) {
				tvCode.setEnabled(true);
				tvCode.setText("重新发送");
				timer.cancel();
				myTask.cancel();
			} else {
				tvCode.setText("还剩" + msg.what + "秒");
			}
		}
	};
}
