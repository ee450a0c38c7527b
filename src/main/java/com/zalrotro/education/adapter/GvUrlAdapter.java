/*
 * Binds server-relative image paths to grid cells of photo_gv_item, each loaded from BASE_URL plus
 * the path; cells are recycled through a ViewHolder on the tag.
 */
package com.zalrotro.education.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 说说图片网格（服务器相对路径）。The cells take no clicks: the grid's own item listener opens the
 * photo viewer.
 */
public class GvUrlAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private ImageLoader imageLoader;
	/**
	 * Empty or failing paths show default_image; images are kept in memory and on disk.
	 */
	private DisplayImageOptions optionsImag;

	public GvUrlAdapter(Context context, List<String> list) {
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
		// A null list is treated as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the path string.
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
			convertView = View.inflate(context, R.layout.photo_gv_item, null);
			viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
			// The holder is stored once on a new cell and read back for recycled ones.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Called on every bind, not only on inflation, so a recycled cell is pointed at the path
		// for its new position.
		imageLoader.displayImage(ConstantValue.BASE_URL + list.get(position), viewHolder.ivPhoto, optionsImag);
		return convertView;
	}

	class ViewHolder {
		ImageView ivPhoto;
	}
}
