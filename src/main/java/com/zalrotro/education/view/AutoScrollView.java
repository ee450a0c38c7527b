/*
 * Scrolls its single child up one pixel per tick through a Runnable that reposts itself, and jumps
 * back to the top once the bottom is reached. setScrolled starts and stops this loop. Detaching
 * from the window cancels the pending tick, and attaching again restarts it from the stored flag.
 * Touch handling only decides between a tap, which runs the view's own click listener, and a drag,
 * which still scrolls the content by hand.
 */
package com.zalrotro.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 自动向上滚动的ScrollView（首页问答滚动条）：setScrolled(true)后内容缓慢上移，到底后回到顶部。
 * 它拦截全部触摸，里面的列表不接收点击；轻点一下会执行自己的点击事件。
 */
public class AutoScrollView extends ScrollView {

	/** 每次滚动的间隔，毫秒 */
	private static final int STEP_TIME = 50;

	private boolean scrolled;
	private float downY;
	private boolean moved;
	private final int touchSlop;

	/**
	 * Each run moves 1 px and reposts itself, giving 20 px per second. With a 500 px child in a
	 * 200 px view, the bottom (scrollY 300) is reached after 300 ticks, about 15 seconds, and the
	 * next tick returns to 0.
	 */
	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			// Checking the flag here stops a tick that was already queued when scrolling was
			// turned off.
			if (!scrolled) {
				return;
			}
			View child = getChildAt(0);
			// When the child fits inside the view nothing moves, but the loop keeps reposting
			// until it is stopped.
			if (child != null && child.getHeight() > getHeight()) {
				if (getScrollY() >= child.getHeight() - getHeight()) {
					scrollTo(0, 0);
				} else {
					scrollBy(0, 1);
				}
			}
			postDelayed(this, STEP_TIME);
		}
	};

	public AutoScrollView(Context context) {
		this(context, null);
	}

	public AutoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public boolean isScrolled() {
		return scrolled;
	}

	/** 开始或停止自动滚动 */
	public void setScrolled(boolean scrolled) {
		this.scrolled = scrolled;
		// Removing first keeps repeated calls from queuing two loops, which would double the
		// speed.
		removeCallbacks(step);
		if (scrolled) {
			postDelayed(step, STEP_TIME);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only vertical travel counts. A move beyond the system touch slop marks the gesture
			// as a drag, so the release does not click.
			if (Math.abs(ev.getY() - downY) > touchSlop) {
				moved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			break;
		}
		// The base ScrollView still receives each event, so dragging scrolls the content.
		// Returning true in every case keeps the rest of the gesture arriving here.
		super.onTouchEvent(ev);
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reposts the loop when the flag was left on, because detaching removed the pending tick.
		setScrolled(scrolled);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(step);
		super.onDetachedFromWindow();
	}
}
