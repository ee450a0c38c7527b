/*
 * Mirrors the right-side panel, with the menu on the left. Measuring sizes the menu to the screen
 * width minus 50 dp and the content to the full screen width, so closed means scrolled to
 * menuWidth and open means scrolled to 0. isOpen is static, so it is shared by every instance and
 * readable without a reference, and each constructor call resets it to false. Layout, finger
 * release, openMenu, closeMenu and toggle all snap to one of those two scroll positions. While
 * MainActivity.flag is 0, interception is skipped entirely.
 */
package com.zalrotro.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import com.zalrotro.education.activity.MainActivity;

/**
 * 左侧滑动菜单。唯一的子控件是横向LinearLayout：第一个子控件是菜单，第二个是内容。
 * 菜单宽度为屏幕宽度减去rightPadding，关闭时滚到内容处。
 */
public class SlidingMenu extends HorizontalScrollView {

	/** 菜单是否打开，首页据此决定点击是关菜单还是跳转 */
	public static boolean isOpen;

	/** 菜单打开时内容露出的宽度 */
	private final int rightPadding;
	private int menuWidth;
	private boolean measured;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 3 this is 150 px, giving a 930 px menu on a 1080 px screen.
		rightPadding = (int) (50 * getResources().getDisplayMetrics().density);
		setHorizontalScrollBarEnabled(false);
		isOpen = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() > 0) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			menuWidth = screenWidth - rightPadding;
			// Written before super.onMeasure so this pass uses the new widths. The wrapper must
			// have at least two children.
			wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = screenWidth;
			measured = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (measured) {
			// Waiting for the first measure avoids scrolling while menuWidth is still 0.
			scrollTo(isOpen ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 首页轮播图按下时MainActivity.flag为0，这时横向滑动留给轮播图
		if (MainActivity.flag == 0) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 松手时拖过一半就打开，否则关闭
			if (getScrollX() < menuWidth / 2) {
				openMenu();
			} else {
				closeMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void openMenu() {
		// The flag is updated together with the scroll, so code that reads isOpen sees the new
		// state.
		scrollTo(0, 0);
		isOpen = true;
	}

	public void closeMenu() {
		scrollTo(menuWidth, 0);
		isOpen = false;
	}

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}
