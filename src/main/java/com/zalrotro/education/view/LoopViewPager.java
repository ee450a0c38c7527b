/*
 * Advances the pager one page at a time from a Runnable that reposts itself every cyclesTime ms
 * while auto is on. setAuto, setCyclesTime and window attach all go through restart, which cancels
 * any queued run before posting a new one. Detaching cancels the run. A touching flag set in
 * dispatchTouchEvent makes a tick skip the page change while a finger is down.
 */
package com.zalrotro.education.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：开启后每隔cyclesTime毫秒翻到下一页，最后一页之后回到第一页。
 * 适配器原样使用，页码就是数据下标。手指按住时暂停。
 */
public class LoopViewPager extends ViewPager {

	private boolean auto;
	private int cyclesTime = 3000;
	private boolean touching;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (!auto) {
				return;
			}
			if (!touching && adapter != null && adapter.getCount() > 1) {
				// With 5 pages, page 4 advances to (4 + 1) % 5 = 0. With a single page or no
				// adapter the pager never moves.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			// The run reposts even when a tick was skipped, so the cycle resumes at the next
			// interval after the finger lifts.
			postDelayed(this, cyclesTime);
		}
	};

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 是否自动轮播 */
	public void setAuto(boolean auto) {
		this.auto = auto;
		restart();
	}

	/** 轮播间隔，毫秒 */
	public void setCyclesTime(int millis) {
		this.cyclesTime = millis;
		restart();
	}

	/**
	 * Cancelling first leaves a single pending run, so a new interval takes effect right away
	 * instead of after the old one fires.
	 */
	private void restart() {
		removeCallbacks(next);
		if (auto) {
			postDelayed(next, cyclesTime);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// dispatchTouchEvent sees events before any page child consumes them, so the flag tracks
		// every gesture.
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restart();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
