package com.zalrotro.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.bean.TvDetailBean;

import java.util.List;

/**
 * 名称/内容两列的信息列表（详情页的其他信息）。
 */
public class TvAdapter extends BaseAdapter {
	private Context context;
	private List<TvDetailBean> list;

	public TvAdapter(Context context, List<TvDetailBean> list) {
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
			convertView = View.inflate(context, R.layout.tv_lv_item, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvName.setText(list.get(position).name);
		viewHolder.tvValue.setText(list.get(position).value);
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvValue;
	}
}
