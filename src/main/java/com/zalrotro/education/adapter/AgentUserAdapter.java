/*
 * Binds agent beans to rows of attention_lv_item, loading each avatar from BASE_URL plus its
 * relative path. Recycled rows keep their views in a ViewHolder on the tag. Each bind resets the
 * avatar, the texts and the click listener, which opens the member's page with member_id.
 * notifyChange replaces the list and refreshes the rows.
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
import com.zalrotro.education.activity.user.UserActivity;
import com.zalrotro.education.bean.AgentBean;
import com.zalrotro.education.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 代理人员列表：头像、昵称、简介和职务；点击一行打开该会员的主页。
 */
public class AgentUserAdapter extends BaseAdapter {
	private Context context;
	private List<AgentBean> list;
	private ImageLoader imageLoader;
	/**
	 * Avatar options shared by all rows; an empty or failing avatar falls back to default_avatar.
	 */
	private DisplayImageOptions optionsImag;

	public AgentUserAdapter(Context context, List<AgentBean> list) {
		super();
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		// 头像显示配置
		optionsImag = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Keeps the caller's list object and redraws.
	 */
	public void notifyChange(List<AgentBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned, not the bean.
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
			// This layout is shared with the attention list, so brief goes into the view with id
			// tvUniv and duty into tvSign.
			convertView = View.inflate(context, R.layout.attention_lv_item, null);
			viewHolder.rivHead = (RoundedImageView) convertView.findViewById(R.id.rivHead);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvBrief = (TextView) convertView.findViewById(R.id.tvUniv);
			viewHolder.tvDuty = (TextView) convertView.findViewById(R.id.tvSign);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AgentBean bean = list.get(position);
		imageLoader.displayImage(ConstantValue.BASE_URL + bean.avatar, viewHolder.rivHead, optionsImag);
		viewHolder.tvName.setText(bean.nickname);
		viewHolder.tvBrief.setText(bean.brief);
		viewHolder.tvDuty.setText(bean.duty);
		// 点击进入会员主页
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserActivity.class);
				// The member id is read from the list when the row is tapped, not when it was
				// bound, so a list swapped in by notifyChange is the one used.
				intent.putExtra(UserActivity.MEMBERID, list.get(position).member_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		RoundedImageView rivHead;
		TextView tvName;
		TextView tvBrief;
		TextView tvDuty;
	}
}
