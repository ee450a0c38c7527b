/*
 * Draws an ImageView through an oval clip when the oval attribute is set, and draws it unchanged
 * otherwise. The clip is rebuilt on every draw from the current size, padding and scroll.
 */
package com.zalrotro.education.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrotro.education.R;

/**
 * 圆形（app:oval="true"）的ImageView。
 * 按绘制时裁剪，所以setImageBitmap、setImageDrawable、setImageResource和图片加载库设置的图都是圆的；不设oval时和ImageView一样。
 */
public class RoundedImageView extends ImageView {

	private boolean oval;

	/**
	 * These objects are kept as fields and reset on each draw, so drawing allocates no new Path or
	 * RectF.
	 */
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		// android:scaleType 由ImageView自己读取
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		// Defaults to false, which leaves the view a plain ImageView.
		oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!oval) {
			super.onDraw(canvas);
			return;
		}
		// 裁成去掉内边距的图片区域的内切椭圆
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		// The canvas passed to onDraw is translated by the scroll offset, so the rect is shifted
		// to stay on the visible area.
		rect.offset(getScrollX(), getScrollY());
		clipPath.reset();
		clipPath.addOval(rect, Path.Direction.CW);
		// Restoring to this save count keeps the clip from affecting later drawing of this view.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
