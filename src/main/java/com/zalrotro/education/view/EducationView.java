/*
 * Builds a compound view from the education_view layout that shows a category image, a description
 * text and a status image. The constructor first inflates the children, then reads the styled XML
 * attributes into fields, and finally replays every field through its public setter in initData.
 * XML setup and runtime calls therefore share the same code. Each setter updates its child view
 * and then stores the value in the matching field.
 */
package com.zalrotro.education.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotro.education.R;

/**
 * 带分类图片、描述文本和状态图片的组合组件
 */
@SuppressLint("NewApi")
public class EducationView extends LinearLayout {

	private TextView tv_des;
	private ImageView iv_status, iv_category;
	private int desTextColor;
	private Drawable categoryImage, statusImage;
	private String desText;
	private float desTextSize;
	private boolean isShowCategoryImage;
	private float statusImage_width, statusImage_height;

	public EducationView(Context context) {
		this(context, null);
	}

	public EducationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EducationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Must run before initData, because every setter uses tv_des, iv_status or iv_category;
		// otherwise those calls hit null references.
		init();
		// 获取自定义的属性
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.EducationView);
		desTextColor = mTypedArray.getColor(R.styleable.EducationView_desTextColor,
				Color.parseColor("#333333"));
		categoryImage = mTypedArray.getDrawable(R.styleable.EducationView_categoryImage);
		desText = mTypedArray.getString(R.styleable.EducationView_desText);
		// getDimensionPixelSize turns sp or dp into whole pixels, which matches the
		// COMPLEX_UNIT_PX used later; for example, 16sp at a scaled density of 2.0 becomes 32 px.
		// The default 16 is already raw pixels.
		desTextSize = mTypedArray.getDimensionPixelSize(R.styleable.EducationView_desTextSize, 16);
		isShowCategoryImage = mTypedArray.getBoolean(R.styleable.EducationView_isShowCategoryImage, true);
		statusImage = mTypedArray.getDrawable(R.styleable.EducationView_statusImage);
		statusImage_width = mTypedArray.getDimensionPixelSize(R.styleable.EducationView_statusImage_width, 16);
		statusImage_height = mTypedArray.getDimensionPixelSize(R.styleable.EducationView_statusImage_height, 16);

		// All attributes are read before the array is recycled, because a recycled TypedArray must
		// not be read again.
		mTypedArray.recycle();
		initData();
	}

	/**
	 * 设置状态图片宽高
	 * 
	 * @param width
	 * @param height
	 */
	public void setStatusImageWH(float width, float height) {
		// Reuses the layout params that iv_status got from inflation and overwrites only the size;
		// float sizes are truncated, so 20.7 becomes 20 px.
		ViewGroup.LayoutParams params = iv_status.getLayoutParams();
		params.width = (int) width;
		params.height = (int) height;
		iv_status.setLayoutParams(params);
		statusImage_width = width;
		statusImage_height = height;
	}

	/**
	 * 设置状态图片
	 * 
	 * @param statusImage
	 */
	public void setStatusImage(Drawable statusImage) {
		// A null drawable is ignored, so a missing statusImage attribute leaves the view as it was
		// inflated, and a status image cannot be cleared this way.
		if (statusImage != null) {
			iv_status.setBackgroundDrawable(statusImage);
			this.statusImage = statusImage;
		}
	}

	/**
	 * 设置是否显示分类图片
	 * 
	 * @param isShow
	 */
	public void setIsShowCategoryImage(boolean isShow) {
		if (isShow) {
			iv_category.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a hidden category image also gives up its space in
			// the row.
			iv_category.setVisibility(View.GONE);
		}
		isShowCategoryImage = isShow;
	}

	/**
	 * 设置描述字体大小
	 * 
	 * @param size 单位px
	 */
	public void setDesTextSize(float size) {
		tv_des.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		desTextSize = size;
	}

	/**
	 * 设置描述文本信息
	 * 
	 * @param text
	 */
	public void setDesText(String text) {
		// Null is skipped, so an absent desText attribute leaves the layout's own text in place.
		if (text != null) {
			tv_des.setText(text);
			desText = text;
		}
	}

	/**
	 * 设置分类图片
	 * 
	 * @param categoryImage
	 */
	public void setCategoryImage(Drawable categoryImage) {
		if (categoryImage != null) {
			iv_category.setBackgroundDrawable(categoryImage);
			this.categoryImage = categoryImage;
		}
	}

	/**
	 * 描述字体颜色值设置
	 * 
	 * @param color
	 */
	public void setDesTextColor(int color) {
		tv_des.setTextColor(color);
		desTextColor = color;
	}

	private void init() {
		View view = View.inflate(getContext(), R.layout.education_view, this);
		iv_category = (ImageView) view
				.findViewById(R.id.education_iv_category);
		iv_status = (ImageView) view.findViewById(R.id.education_iv_status);
		tv_des = (TextView) view.findViewById(R.id.education_tv_des);
	}

	private void initData() {
		setDesTextColor(desTextColor);
		setCategoryImage(categoryImage);
		setDesText(desText);
		setDesTextSize(desTextSize);
		setIsShowCategoryImage(isShowCategoryImage);
		setStatusImage(statusImage);
		setStatusImageWH(statusImage_width, statusImage_height);
	}

}
