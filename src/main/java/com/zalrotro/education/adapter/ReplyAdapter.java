package com.zalrotro.education.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.bean.ReplyBean;

import java.util.List;

/**
 * 评论下的回复：“昵称：”或“昵称 回复 某人：”加内容。The list is null for a comment without replies.
 */
public class ReplyAdapter extends BaseAdapter {
	private Context context;
	private List<ReplyBean> list;

	public ReplyAdapter(Context context, List<ReplyBean> list) {
		super();
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.reply_lv_item, null);
			viewHolder.tvReName = (TextView) convertView.findViewById(R.id.tvReName);
			viewHolder.tvReMes = (TextView) convertView.findViewById(R.id.tvReMes);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ReplyBean bean = list.get(position);
		if (TextUtils.isEmpty(bean.reply_member)) {
			viewHolder.tvReName.setText(bean.nickname + "：");
		} else {
			viewHolder.tvReName.setText(bean.nickname + " 回复 " + bean.reply_member + "：");
		}
		viewHolder.tvReMes.setText(bean.content);
		return convertView;
	}

	class ViewHolder {
		TextView tvReName;
		TextView tvReMes;
	}
}
