package com.zalrotro.education.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrotro.education.R;

/**
 * 圆角或圆形（oval）的ImageView，可带边框。
 * 按绘制时裁剪，所以setImageBitmap、setImageDrawable、setImageResource和图片加载库设置的图都是圆角的。
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private float borderWidth;
	private int borderColor;
	private boolean mutateBackground;
	private boolean oval;

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		// android:scaleType 由ImageView自己读取
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundedImageView, defStyle, 0);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK);
		mutateBackground = a.getBoolean(R.styleable.RoundedImageView_mutate_background, false);
		oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/** 按当前大小得到裁剪路径；背景也要圆角时用整个控件，否则用去掉内边距的图片区域 */
	private Path shape(boolean whole) {
		if (whole) {
			rect.set(0, 0, getWidth(), getHeight());
		} else {
			rect.set(getPaddingLeft(), getPaddingTop(), getWidth()
					- getPaddingRight(), getHeight() - getPaddingBottom());
		}
		rect.offset(getScrollX(), getScrollY());
		clipPath.reset();
		if (oval) {
			clipPath.addOval(rect, Path.Direction.CW);
		} else {
			clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		return clipPath;
	}

	@Override
	public void draw(Canvas canvas) {
		if (!mutateBackground) {
			super.draw(canvas);
			return;
		}
		int save = canvas.save();
		canvas.clipPath(shape(true));
		super.draw(canvas);
		canvas.restoreToCount(save);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		Path path = shape(mutateBackground);
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth * 2);
			save = canvas.save();
			canvas.clipPath(path);
			// 描边的一半在路径外被裁掉，剩下的正好是边框宽度
			canvas.drawPath(path, borderPaint);
			canvas.restoreToCount(save);
		}
	}
}
