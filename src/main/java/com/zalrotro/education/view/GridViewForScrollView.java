/*
 * A GridView that asks for enough height to lay out every cell, so an outer scroller or list row
 * can hold all of it.
 */
package com.zalrotro.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在ScrollView或列表行中显示全部格子的GridView
 */
public class GridViewForScrollView extends GridView {

	public GridViewForScrollView(Context context) {
		super(context);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限，让所有格子都被测量出来
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Shifting by two keeps the bound inside the 30 size bits of a MeasureSpec, so the mode
		// bits stay AT_MOST.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
