package com.zalrotro.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.activity.home.ServiceActivity;
import com.zalrotro.education.activity.user.UserActivity;
import com.zalrotro.education.bean.ReplyBean;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 就问的回答列表：头像、昵称、时间和内容；点击头像按会员类型进入顾问页或用户主页。
 */
public class ProInfoAdapter extends BaseAdapter {
	private Context context;
	private List<ReplyBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsImag;

	public ProInfoAdapter(Context context, List<ReplyBean> list) {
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
	public void notifyChange(List<ReplyBean> list) {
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
			convertView = View.inflate(context, R.layout.pro_info_item, null);
			viewHolder.rivHead = (RoundedImageView) convertView.findViewById(R.id.rivHead);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ReplyBean bean = list.get(position);
		imageLoader.displayImage(ConstantValue.BASE_URL + bean.avatar, viewHolder.rivHead, optionsImag);
		viewHolder.tvName.setText(bean.nickname);
		// 时间戳(秒)转化为日期
		viewHolder.tvTime.setText(EducationUtil.timeToDate(Long.valueOf(bean.add_time) * 1000));
		if (TextUtils.isEmpty(bean.reply_member)) {
			viewHolder.tvContent.setText(bean.content);
		} else {
			viewHolder.tvContent.setText("回复" + bean.reply_member + "：" + bean.content);
		}
		// 点击头像：顾问进入顾问页，用户进入用户主页
		viewHolder.rivHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReplyBean bean = list.get(position);
				if ("consultant".equals(bean.member_type)) {
					Intent intent = new Intent(context, ServiceActivity.class);
					intent.putExtra(ServiceActivity.CONSTANTID, bean.member_id);
					context.startActivity(intent);
				} else if ("user".equals(bean.member_type)) {
					Intent intent = new Intent(context, UserActivity.class);
					intent.putExtra(UserActivity.MEMBERID, bean.member_id);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		RoundedImageView rivHead;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
	}
}
