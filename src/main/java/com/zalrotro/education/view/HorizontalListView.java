/*
 * Lays adapter views side by side in one row and shifts them horizontally by an offset that drags
 * change. Any adapter change rebuilds every child through fillViews. onMeasure sums the child
 * widths into contentWidth, and onLayout clamps offsetX against that width before placing children
 * from the left padding minus the offset. The view claims a gesture only after horizontal travel
 * passes the touch slop, so taps still reach the item views.
 */
package com.zalrotro.education.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列条目的AdapterView，可左右拖动
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/** 向左拖过的距离 */
	private int offsetX;
	/**
	 * Sum of the children's measured widths from the last onMeasure. maxOffset reads it, so it is
	 * only valid after measuring.
	 */
	private int contentWidth;
	private float lastX;
	private boolean dragging;
	private final int touchSlop;

	/**
	 * Both notifications rebuild all item views, because no per-item update is tracked.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering from the old adapter means its later changes no longer rebuild this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new data set starts scrolled back to the first item.
		offsetX = 0;
		fillViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** 按数据重新生成全部条目 */
	private void fillViews() {
		// addViewInLayout skips a layout request per child. The single requestLayout at the end
		// covers all of them.
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// convertView is always null, so every rebuild creates fresh views for all items.
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 按前itemCount个条目中最高的一个设置本控件的高度，让头像条正好包住内容
	 */
	public void setHeightBasedOnChildren(HorizontalListView view, int itemCount) {
		// This sizes the view passed in, not this one. With items measured at 80, 96 and 72 px and
		// 8 px top and bottom padding, the height becomes 112.
		ListAdapter a = view.getAdapter();
		if (a == null) {
			return;
		}
		int height = 0;
		// If there are fewer items than itemCount, all of them are measured. An itemCount of 0 or
		// an empty adapter leaves only the padding as the height.
		int n = Math.min(itemCount, a.getCount());
		for (int i = 0; i < n; i++) {
			View child = a.getView(i, null, view);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		lp.height = height + view.getPaddingTop() + view.getPaddingBottom();
		view.setLayoutParams(lp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// An exact height caps each child at the inner height; otherwise children choose their own
		// height. Width is always unconstrained, so each item keeps its natural width.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec)
						- getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			contentWidth += child.getMeasuredWidth();
		}
		// resolveSize honours an exact or at-most parent width, so the view can be narrower than
		// contentWidth. That difference is the room there is to drag.
		int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(),
				widthMeasureSpec);
		int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Clamping here keeps drags in range and also corrects the offset after data or size
		// changes. With contentWidth 900 and 600 px inside the padding, maxOffset is 300, so an
		// offset of 350 becomes 300.
		offsetX = Math.max(0, Math.min(offsetX, maxOffset()));
		int left = getPaddingLeft() - offsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	private int maxOffset() {
		// Returns zero when the content fits, so a short row cannot be dragged.
		return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - lastX) > touchSlop) {
				dragging = true;
				// Resetting lastX here keeps the slop distance out of the first drag step.
				lastX = ev.getX();
				// Stops ancestors, such as a vertical list, from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			// Consuming the down event lets the remaining moves reach this view when no child took
			// the touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left lowers x and raises offsetX, which shifts the items left. The
			// following layout pass clamps the value.
			offsetX += (int) (lastX - ev.getX());
			lastX = ev.getX();
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
