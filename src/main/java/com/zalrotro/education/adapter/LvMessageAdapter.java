/*
 * Binds comment entries to rows: avatar, nickname, time, text, an optional floor label and a
 * nested list of replies shown through a ReplyAdapter. A tap on a row's reply button passes that
 * row's comment to the Comment callback registered with setComment; with no callback the tap does
 * nothing.
 */
package com.zalrotro.education.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.bean.CommentBean;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.view.ListViewForScrollView;
import com.zalrotro.education.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class LvMessageAdapter extends BaseAdapter {
	private Context context;
	private List<CommentBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsImag;
	/**
	 * Set once in the constructor; when false, the floor label is hidden on every row.
	 */
	private boolean isShowFloor;
	/**
	 * Reply listener; null until setComment is called.
	 */
	private Comment comm;

	public LvMessageAdapter(Context context, List<CommentBean> list,
			boolean isShowFloor) {
		super();
		this.context = context;
		this.list = list;
		this.isShowFloor = isShowFloor;
		// 获取ImageLoader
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
	 * Swaps the list reference and redraws; the list is not copied.
	 */
	public void notifyChange(List<CommentBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the comment.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row inflates message_lv_adapter once and stores its views in a ViewHolder tag;
		// recycled rows reuse it.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.message_lv_adapter,
					null);
			viewHolder.rivHead = (RoundedImageView) convertView
					.findViewById(R.id.rivHead);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tvTime);
			viewHolder.tvFloor = (TextView) convertView
					.findViewById(R.id.tvFloor);
			viewHolder.tvMes = (TextView) convertView.findViewById(R.id.tvMes);
			viewHolder.tvReplay = (TextView) convertView
					.findViewById(R.id.tvReplay);
			viewHolder.lvReplay = (ListViewForScrollView) convertView
					.findViewById(R.id.lvReplay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage("http://app.eduapp.example"
				+ list.get(position).avatar, viewHolder.rivHead, optionsImag);
		viewHolder.tvName.setText(list.get(position).nickname);
		// add_time is parsed as seconds and multiplied by 1000 into milliseconds, e.g. "120" gives
		// 120000; non-numeric text throws NumberFormatException.
		viewHolder.tvTime.setText(EducationUtil.timeToDate(Long
				.valueOf(list.get(position).add_time) * 1000));
		viewHolder.tvMes.setText(list.get(position).content);
		// A fresh ReplyAdapter is built on each bind, so a recycled row always shows the current
		// comment's replies.
		viewHolder.lvReplay.setAdapter(new ReplyAdapter(context,
				list.get(position).reply_list));
		// Visibility is set both ways because a recycled row keeps whatever state it had before.
		if (!isShowFloor) {
			viewHolder.tvFloor.setVisibility(View.GONE);
		} else {
			viewHolder.tvFloor.setVisibility(View.VISIBLE);
			// The floor number is followed by the 楼 suffix, e.g. floor 3 shows "3楼".
			viewHolder.tvFloor.setText(list.get(position).floor + "楼");
		}

		// Set on each bind so the listener captures this row's position.
		viewHolder.tvReplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(comm != null){
					comm.setComm(list.get(position));
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		RoundedImageView rivHead;
		TextView tvName;
		TextView tvTime;
		TextView tvFloor;
		TextView tvMes;
		TextView tvReplay;
		ListViewForScrollView lvReplay;
	}

	/**
	 * Registers the callback used by every row's reply button; it is read at tap time, so it may
	 * be set after rows are drawn.
	 */
	public void setComment(Comment comm) {
		this.comm = comm;
	}

	/**
	 * Callback that receives the comment whose reply button was tapped.
	 */
	public interface Comment {
		public void setComm(CommentBean bean);
	}

}
