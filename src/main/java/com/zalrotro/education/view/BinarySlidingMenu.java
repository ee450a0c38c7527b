/*
 * Turns a horizontal scroll view into a two-state panel. Measuring sizes the content to the screen
 * width and the menu to the screen width minus a 50 dp margin. Every layout, finger release and
 * toggle then parks the scroll at 0, showing the content, or at menuWidth, showing the menu.
 * isOpen is the one piece of state that all three of these read or write.
 */
package com.zalrotro.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 右侧滑动菜单（问题列表的筛选）。唯一的子控件是横向LinearLayout：第一个子控件是内容，第二个是菜单。
 * 菜单宽度为屏幕宽度减去rightPadding，关闭时停在内容处。
 */
public class BinarySlidingMenu extends HorizontalScrollView {

	/** 菜单打开时内容露出的宽度 */
	private final int rightPadding;
	private int menuWidth;
	private boolean measured;
	private boolean isOpen;

	public BinarySlidingMenu(Context context) {
		this(context, null);
	}

	public BinarySlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is 50 dp in pixels. At density 3 it is 150, so a 1080 px screen gives a 930 px
		// menu.
		rightPadding = (int) (50 * getResources().getDisplayMetrics().density);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The widths are written into the two grandchildren's layout params before
		// super.onMeasure, so this same pass uses them. The wrapper must have at least two
		// children.
		if (getChildCount() > 0) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			menuWidth = screenWidth - rightPadding;
			wrapper.getChildAt(0).getLayoutParams().width = screenWidth;
			wrapper.getChildAt(1).getLayoutParams().width = menuWidth;
			measured = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// menuWidth is only known after the first measure. Re-scrolling on each layout keeps the
		// panel snapped after size changes.
		if (measured) {
			scrollTo(isOpen ? menuWidth : 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 松手时菜单露出一半以上就打开，否则关闭
			isOpen = getScrollX() > menuWidth / 2;
			scrollTo(isOpen ? menuWidth : 0, 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 打开或关闭右侧菜单 */
	public void toggle() {
		isOpen = !isOpen;
		scrollTo(isOpen ? menuWidth : 0, 0);
	}
}
