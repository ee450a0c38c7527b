/*
 * Renders a question-and-reply history as chat bubbles in one list. Each bean's type picks the row
 * layout. Because getItemViewType returns that same type, the list only hands back a recycled row
 * built from the matching layout. The bean is read before the recycle check because its type
 * decides which layout to inflate.
 */
package com.zalrotro.education.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.bean.AskBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 提问记录，以聊天的形式显示：type 0 是用户的提问（右侧），type 1 是回复（左侧）。
 * The rows are the chat screen's text message rows (row_sent_message / row_received_message).
 */
public class AskAdapter extends BaseAdapter {
	private Context context;
	private List<AskBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsImag;

	public AskAdapter(Context context, List<AskBean> list) {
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

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself stands in for the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, so each bean's type must be 0 or 1: the list uses the returned type as an
		// index below this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		AskBean bean = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Type 0 inflates the sent layout; any other value inflates the received one.
			if (bean.type == 0) {
				convertView = View.inflate(context, R.layout.row_sent_message, null);
			} else {
				convertView = View.inflate(context, R.layout.row_received_message, null);
			}
			// The chat rows have no timestamp view; the small line above the bubble shows the time.
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_userid);
			viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Time, avatar and message are rebound on every call, since a recycled row still holds the
		// previous bean's values.
		viewHolder.tvTime.setText(bean.time);
		// avatar is a placeholder name, so the load fails and default_avatar is shown.
		imageLoader.displayImage(ConstantValue.BASE_URL + bean.avatar, viewHolder.ivHead, optionsImag);
		viewHolder.tvContent.setText(bean.message);
		return convertView;
	}

	class ViewHolder {
		TextView tvTime;
		ImageView ivHead;
		TextView tvContent;
	}
}
