/*
 * Shows a swipeable full-screen gallery of server images. The starting intent supplies the
 * relative paths under "image_urls" and the first page under "image_index". init builds the loader
 * options and the pager adapter, and a page-change listener keeps the "n / total" label in step
 * with the visible page. The adapter and the label both read the same urls list, so its size sets
 * both the page count and the total shown.
 */
package com.zalrotro.education.activity.find;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 
 * @ClassName: ImagePagerActivity
 * @Description: 查看大图：左右滑动浏览说说的图片
 */
public class ImagePagerActivity extends BaseActivity {

	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.indicator)
	private TextView indicator;

	/** 服务器返回的图片相对路径 */
	private ArrayList<String> urls;
	/**
	 * Shared by every page: an empty path or a failed load shows default_image, and RGB_565 uses
	 * two bytes per pixel instead of the four of ARGB_8888.
	 */
	private DisplayImageOptions options;

	@Override
	public void setLayout() {
		setContentView(R.layout.image_detail_pager);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		urls = getIntent().getStringArrayListExtra("image_urls");
		// A missing extra falls back to the first page.
		int index = getIntent().getIntExtra("image_index", 0);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		pager.setAdapter(new ImagePagerAdapter());
		pager.setCurrentItem(index);
		// The label is set directly so it is right before any swipe reaches onPageSelected; for
		// index 2 with 5 urls it formats 3 and 5.
		showIndicator(index);
	}

	@Override
	public void setListener() {
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	/** 当前第几张/共几张 */
	private void showIndicator(int position) {
		// position is zero-based, hence the + 1; the total is the list size, so it always matches
		// getCount.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.size()));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the ImageView itself as the page key, so the view and the
			// key are the same object.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key is the ImageView added in instantiateItem, so removing it detaches that
			// page.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is built each time the pager asks for a page; views are not kept
			// after destroyItem.
			ImageView image = new ImageView(ImagePagerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// 与说说列表中的缩略图（GvUrlAdapter）一样，相对路径拼在服务器地址后
			ImageLoader.getInstance().displayImage(ConstantValue.BASE_URL + urls.get(position), image, options);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}
	}
}
