/*
 * Splash screen that stores the screen width through Sputils and the height in GlobalParams. After
 * two seconds it opens the login screen when no user is stored locally, or the main screen
 * otherwise, and then finishes itself.
 */
package com.zalrotro.education.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zalrotro.education.GlobalParams;
import com.zalrotro.education.R;
import com.zalrotro.education.activity.entrance.LoginActivity;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.Sputils;

/**
 * 闪屏页
 * 
 */
public class SplashActivity extends BaseActivity {
    Handler handler = new Handler();

    public void setLayout() {
        setContentView(R.layout.activity_splash);
    }

    public void init(Bundle savedInstanceState) {
        Sputils.setScreenWith(SplashActivity.this,
                EducationUtil.getScreenWidth(SplashActivity.this));
        GlobalParams.screenHeight = EducationUtil
                .getScreenHeight(SplashActivity.this);// 获取手机屏幕高度
        // The delay is 2000 ms, and the Runnable is posted to this Handler so that onDestroy can
        // cancel it.
        handler.postDelayed(new Runnable() {

            public void run() {
                Intent intent;
                // When no user row is stored, the user is sent to login.
                if (DbManager.getUserDao(getApplicationContext()).getUser() == null) {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }
                startActivity(intent);
                // finish() takes the splash off the back stack, so Back from the next screen does
                // not return here.
                finish();
            }
        }, 2000);
    }

    public void setListener() {

    }

    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending callbacks stops the delayed navigation from firing after the activity
        // is destroyed, for example when the user leaves within the two seconds.
        handler.removeCallbacksAndMessages(null);
    }

}
