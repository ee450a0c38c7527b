/*
 * Shows locally picked photos in a grid followed by one extra add cell. The adapter reports one
 * more item than the list holds and gives the last position its own view type. Because of that, a
 * recycled add cell keeps the click listener set when it was created, while photo cells get a new
 * listener on every bind. Both listeners start screens for a result, so the hosting Activity
 * receives the outcome through onActivityResult.
 */
package com.zalrotro.education.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrotro.education.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.fireking.app.imagelib.widget.PicSelectActivity;

/**
 * 已选本地图片的网格，最后一格是“添加”：点击后打开图片选择，结果以请求码 768 交回页面，
 * 页面把新选的图片加到同一个列表。点击一张图片打开图片浏览（可删除），剩下的图片以请求码 1110
 * 在 "M_LIST" 中交回页面。
 */
public class GvPhotoAdapter extends BaseAdapter {
	/** 继续添加图片的请求码，页面的 onActivityResult 按它追加 */
	public static final int ADD_CODE = 768;
	/** 浏览/删除图片的请求码 */
	public static final int BROWSE_CODE = 1110;
	/**
	 * View type of photo cells; the add cell is TYPE_ADD, and getViewTypeCount returns 2 to cover
	 * both.
	 */
	private static final int TYPE_PHOTO = 0;
	private static final int TYPE_ADD = 1;
	private Activity context;
	private List<ImageBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsImag;

	public GvPhotoAdapter(List<ImageBean> list, Activity context) {
		super();
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		// 本地图片显示配置
		optionsImag = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Keeps the caller's list object and redraws.
	 */
	public void notifyDataChange(List<ImageBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The + 1 is the add cell: a null or empty list still yields one cell, and three photos
		// yield four.
		return (list == null ? 0 : list.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is always the add cell; with three photos, positions 0 to 2 are photos
		// and 3 is the add cell.
		return position == getCount() - 1 ? TYPE_ADD : TYPE_PHOTO;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.photo_gv_item, null);
			viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
			convertView.setTag(viewHolder);
			// The add cell's image and listener are set only when it is first inflated; this holds
			// because the list recycles a row only into a position of the same view type.
			if (getItemViewType(position) == TYPE_ADD) {
				viewHolder.ivPhoto.setImageResource(R.drawable.photo_add);
				// 添加图片
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PicSelectActivity.class);
						// Passes how many photos are already chosen; a null list counts as zero.
						intent.putExtra("select_count", list == null ? 0 : list.size());
						context.startActivityForResult(intent, ADD_CODE);
					}
				});
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (getItemViewType(position) == TYPE_PHOTO) {
			imageLoader.displayImage("file://" + list.get(position).path, viewHolder.ivPhoto, optionsImag);
			// 浏览图片
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImageBrowserActivity.class);
					// Copies into an ArrayList so the extra goes through putExtra's Serializable
					// overload; the tapped index is passed as the starting image.
					intent.putExtra("images", new ArrayList<ImageBean>(list));
					intent.putExtra("position", position);
					context.startActivityForResult(intent, BROWSE_CODE);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivPhoto;
	}
}
