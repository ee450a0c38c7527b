/*
 * Binds activity beans to rows of activity_list_item, loading each thumbnail from BASE_URL plus
 * its relative path. Rows are recycled through a ViewHolder kept in the view's tag. Each bind also
 * replaces the row's click listener, which opens the detail screen with the activity id.
 * notifyChange swaps in a new list, and every read of a row, including at click time, goes through
 * that list field.
 */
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
import com.zalrotro.education.activity.activity.ActivityDetailActivity;
import com.zalrotro.education.bean.ActivityBean;
import com.zalrotro.education.widget.ScaleAllImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 活动列表：缩略图、标题、群号、剩余天数和报名人数；点击一行打开活动详情。
 */
public class ActivityAdapter extends BaseAdapter {
	private Context context;
	private List<ActivityBean> list;
	private ImageLoader imageLoader;
	/**
	 * Built once and used for every row; empty or failing thumbnails show default_image, with
	 * memory and disk caching.
	 */
	private DisplayImageOptions optionsImag;

	public ActivityAdapter(Context context, List<ActivityBean> list) {
		super();
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		// 缩略图显示配置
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
	public void notifyChange(List<ActivityBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean; the bean has to be read from the list by index.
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
			// Only a fresh row inflates and looks up its views; a recycled row reuses the holder
			// from its tag, so every field below must be set on each bind or the previous row's
			// values would remain.
			convertView = View.inflate(context, R.layout.activity_list_item, null);
			viewHolder.sivAct = (ScaleAllImageView) convertView.findViewById(R.id.siv_act);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvGpId = (TextView) convertView.findViewById(R.id.tvGpId);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.tvHead = (TextView) convertView.findViewById(R.id.tvHead);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ActivityBean bean = list.get(position);
		imageLoader.displayImage(ConstantValue.BASE_URL + bean.thumb, viewHolder.sivAct, optionsImag);
		viewHolder.tvTitle.setText(bean.title);
		viewHolder.tvGpId.setText("群号：" + bean.group_sn);
		// left_day and enroll_num are concatenated as they come from the bean, e.g. left_day 5
		// gives 剩余5天.
		viewHolder.tvTime.setText("剩余" + bean.left_day + "天");
		viewHolder.tvHead.setText(bean.enroll_num + "人已报名");
		// 点击进入活动详情
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityDetailActivity.class);
				// The bean is read again at click time, so after notifyChange the tap uses the new
				// list at this position.
				intent.putExtra(ActivityDetailActivity.ACTIVITY_ID, list.get(position).activity_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ScaleAllImageView sivAct;
		TextView tvTitle;
		TextView tvGpId;
		TextView tvTime;
		TextView tvHead;
	}
}
