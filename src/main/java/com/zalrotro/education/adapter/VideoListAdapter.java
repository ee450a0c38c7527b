package com.zalrotro.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.activity.essence.VideoDetailActivity;
import com.zalrotro.education.bean.VideoBean;
import com.zalrotro.education.widget.ScaleAllImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 视频网格：封面和标题；点击打开视频详情。
 */
public class VideoListAdapter extends BaseAdapter {
	private Context context;
	private List<VideoBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsImag;

	public VideoListAdapter(Context context, List<VideoBean> list) {
		super();
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		// 封面显示配置
		optionsImag = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Keeps the caller's list object and redraws.
	 */
	public void notifyChange(List<VideoBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.video_list_item, null);
			viewHolder.siv = (ScaleAllImageView) convertView.findViewById(R.id.siv);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(ConstantValue.BASE_URL + list.get(position).thumb, viewHolder.siv, optionsImag);
		viewHolder.tvTitle.setText(list.get(position).title);
		// 点击进入视频详情
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoDetailActivity.class);
				intent.putExtra(VideoDetailActivity.VIDEO_ID, list.get(position).video_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ScaleAllImageView siv;
		TextView tvTitle;
	}
}
