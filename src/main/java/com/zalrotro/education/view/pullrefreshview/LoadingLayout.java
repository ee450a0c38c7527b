/*
 * Holds the current state of a header or footer and forwards only real changes to onStateChanged.
 * getContentSize reports the measured height of the content view that each subclass assigns in its
 * constructor.
 */
package com.zalrotro.education.view.pullrefreshview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 下拉刷新头部和上拉加载尾部的共同部分：保存状态，状态变化时交给子类更新界面
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/**
	 * Starts at NONE, so the container's first setState(RESET) triggers onStateChanged and sets
	 * the initial texts.
	 */
	private State state = State.NONE;
	/** 测量高度用的内容部分 */
	protected View content;

	public LoadingLayout(Context context) {
		super(context);
	}

	@Override
	public void setState(State state) {
		// The same state is set again on every move while pulling; this check makes those calls do
		// no UI work.
		if (this.state != state) {
			this.state = state;
			onStateChanged(state);
		}
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void onPull(float pullDistance) {
	}

	@Override
	public int getContentSize() {
		// Returns 0 before the first measure pass.
		return content.getMeasuredHeight();
	}

	protected abstract void onStateChanged(State state);
}
