/*
 * Shows the about page: sets up the title bar, loads about.html from the share address in a
 * WebView, and closes the screen when the back row is clicked.
 */
package com.zalrotro.education.activity.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @ClassName: AboutActivity
 * @Description: 关于我们
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.wvAbout)
	private WebView wvAbout;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTopTitle("关于我们");
		setBack();
		// 页面内的链接仍在本页打开
		wvAbout.setWebViewClient(new WebViewClient());
		wvAbout.loadUrl(ConstantValue.SHARE_URL + "about.html");
	}

	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			// Only the back row is handled; clicks from any other view id fall through and do
			// nothing.
			finish();
			break;
		}
	}
}
