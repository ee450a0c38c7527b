/*
 * Supplies a two-column GridView with 8 dp horizontal and vertical spacing, 24 px at density 3, as
 * the list inside the pull container.
 */
package com.zalrotro.education.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新、上拉加载更多的GridView，两列（视频列表）
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context);
		int spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing(spacing);
		gridView.setVerticalSpacing(spacing);
		return gridView;
	}
}
