/*
 * A footer view that inflates its layout, marks the inflated content for height measurement, and
 * maps each state to progress-bar visibility and a hint string.
 */
package com.zalrotro.education.view.pullrefreshview;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrotro.education.R;

/**
 * 上拉加载更多的尾部：进度条和提示文字
 */
public class FooterLoadingLayout extends LoadingLayout {

	private ProgressBar progressBar;
	private TextView hint;

	public FooterLoadingLayout(Context context) {
		super(context);
		View.inflate(context, R.layout.pull_to_load_footer, this);
		content = findViewById(R.id.pull_to_load_footer_content);
		progressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
		hint = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
	}

	@Override
	protected void onStateChanged(State state) {
		// The progress bar is GONE outside REFRESHING, so it takes no space. The loading text
		// reuses the header's string resource.
		boolean refreshing = state == State.REFRESHING;
		progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		if (refreshing) {
			hint.setText(R.string.pull_to_refresh_header_hint_loading);
		} else if (state == State.RELEASE_TO_REFRESH) {
			hint.setText(R.string.pull_to_refresh_footer_hint_ready);
		} else {
			// Every other state, including RESET and PULL_TO_REFRESH, shows the idle hint.
			hint.setText(R.string.pull_to_refresh_header_hint_normal2);
		}
	}
}
