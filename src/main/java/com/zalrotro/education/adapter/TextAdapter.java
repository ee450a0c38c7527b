package com.zalrotro.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrotro.education.R;

import java.util.List;

/**
 * 文字列表：每行一条文字（如方案的申请条件）。
 */
public class TextAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public TextAdapter(Context context, List<String> list) {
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
			convertView = View.inflate(context, R.layout.textv_lv_item, null);
			viewHolder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvValue.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView tvValue;
	}
}
