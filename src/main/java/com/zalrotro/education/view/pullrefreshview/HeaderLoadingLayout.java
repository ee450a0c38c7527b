/*
 * A header view that inflates its layout, keeps references to the arrow, spinner, hint and time
 * rows, and restyles them whenever LoadingLayout reports a new state. The last-update row stays
 * hidden until a non-empty label is given.
 */
package com.zalrotro.education.view.pullrefreshview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrotro.education.R;

/**
 * 下拉刷新的头部：箭头、提示文字和最后更新时间
 */
public class HeaderLoadingLayout extends LoadingLayout {

	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView hint;
	private TextView timeLabel;
	private TextView time;

	public HeaderLoadingLayout(Context context) {
		super(context);
		View.inflate(context, R.layout.pull_to_refresh_header, this);
		content = findViewById(R.id.pull_to_refresh_header_content);
		arrow = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		hint = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		timeLabel = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
		time = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		// The time row starts hidden.
		setLastUpdatedLabel(null);
	}

	/** 设置最后更新时间，为空时不显示 */
	public void setLastUpdatedLabel(CharSequence label) {
		// The caption and the time share one visibility, so the caption never shows without a
		// value. TextUtils.isEmpty treats null as empty.
		int visibility = TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE;
		timeLabel.setVisibility(visibility);
		time.setVisibility(visibility);
		time.setText(label);
	}

	@Override
	protected void onStateChanged(State state) {
		boolean refreshing = state == State.REFRESHING;
		// INVISIBLE rather than GONE keeps the arrow's space, so swapping it with the spinner does
		// not shift the hint text.
		arrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		progressBar.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		// 松手即可刷新时箭头朝上
		arrow.setRotation(state == State.RELEASE_TO_REFRESH ? 180 : 0);
		if (refreshing) {
			hint.setText(R.string.pull_to_refresh_header_hint_loading);
		} else if (state == State.RELEASE_TO_REFRESH) {
			hint.setText(R.string.pull_to_refresh_header_hint_ready);
		} else {
			// Any other state, such as RESET or PULL_TO_REFRESH, shows the idle hint.
			hint.setText(R.string.pull_to_refresh_header_hint_normal);
		}
	}
}
