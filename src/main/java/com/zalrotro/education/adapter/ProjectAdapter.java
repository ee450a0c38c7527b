package com.zalrotro.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.activity.essence.ProjectDetailActivity;
import com.zalrotro.education.bean.ProjectBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 项目列表：缩略图、标题和简介；点击一行打开项目详情。
 */
public class ProjectAdapter extends BaseAdapter {
	private Context context;
	private List<ProjectBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsImag;

	public ProjectAdapter(Context context, List<ProjectBean> list) {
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
	public void notifyChange(List<ProjectBean> list) {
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
			convertView = View.inflate(context, R.layout.project_list_item, null);
			viewHolder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvBrief = (TextView) convertView.findViewById(R.id.tvBerif);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProjectBean bean = list.get(position);
		imageLoader.displayImage(ConstantValue.BASE_URL + bean.thumb, viewHolder.ivThumb, optionsImag);
		viewHolder.tvTitle.setText(bean.title);
		viewHolder.tvBrief.setText(bean.brief);
		// 点击进入项目详情
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProjectDetailActivity.class);
				intent.putExtra(ProjectDetailActivity.PROJECTID, list.get(position).project_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivThumb;
		TextView tvTitle;
		TextView tvBrief;
	}
}
