/*
 * Binds server-relative image paths to rows of image_lv_item, one image per row loaded from
 * BASE_URL plus the path; rows are recycled through a ViewHolder in the tag.
 */
package com.zalrotro.education.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.widget.ScaleAllImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 图片列表：每行一张整宽的图片（服务器相对路径）。
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private ImageLoader imageLoader;
	/**
	 * Empty or failing paths show default_image; loads are cached in memory and on disk.
	 */
	private DisplayImageOptions optionsImag;

	public ImageAdapter(Context context, List<String> list) {
		super();
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		// 图片显示配置
		optionsImag = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned rather than the path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.image_lv_item, null);
			viewHolder.ivImage = (ScaleAllImageView) convertView.findViewById(R.id.bcimg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Called on every bind, not only on inflation, so a recycled row is pointed at the path
		// for its new position.
		imageLoader.displayImage(ConstantValue.BASE_URL + list.get(position), viewHolder.ivImage, optionsImag);
		return convertView;
	}

	class ViewHolder {
		ScaleAllImageView ivImage;
	}
}
