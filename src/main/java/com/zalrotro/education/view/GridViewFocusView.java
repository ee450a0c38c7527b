/*
 * A grid that measures to the full height of all its cells and gives back touches that start
 * between cells, so the enclosing row can handle them.
 */
package com.zalrotro.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 放在列表行中的图片网格：全部显示，点在空白处的触摸交给所在的行
 */
public class GridViewFocusView extends GridView {

	public GridViewFocusView(Context context) {
		super(context);
	}

	public GridViewFocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewFocusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits in the 30 size bits of a
		// MeasureSpec. AT_MOST with that bound lets GridView report the height of every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 没有点在图片上时不消费，行里的其他控件照常响应
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			// A view that refuses ACTION_DOWN gets no further events from that gesture, so the
			// whole tap goes to the parent.
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
