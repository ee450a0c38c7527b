/*
 * Binds country beans to grid cells of hot_coun_adapter, showing each flag loaded from BASE_URL
 * plus its relative path, with the country name; cells are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.zalrotro.education.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.bean.CountryBean;
import com.zalrotro.education.widget.ScaleAllImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 热门国家网格：国旗和国名，按服务器给的顺序。Taps are handled by the screen's grid listener.
 */
public class HotCounAdapter extends BaseAdapter {
	private Context context;
	private List<CountryBean> list;
	private ImageLoader imageLoader;
	/**
	 * Flag options: empty or failing flags show chat_image_normal, with memory and disk caching.
	 */
	private DisplayImageOptions optionsHead;

	public HotCounAdapter(Context context, List<CountryBean> list) {
		super();
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		// 国旗图片显示配置
		optionsHead = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.chat_image_normal)
				.showImageOnFail(R.drawable.chat_image_normal).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position; the bean has to be taken from the list by index.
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
			convertView = View.inflate(context, R.layout.hot_coun_adapter, null);
			// Cells are inflated with no parent, so the layout root's own layout parameters are
			// not applied and the grid sizes the cell.
			viewHolder.ivCountry = (ScaleAllImageView) convertView.findViewById(R.id.ivCountry);
			viewHolder.tvCountry = (TextView) convertView.findViewById(R.id.tvCountry);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Flag and name are both set on each bind, read from the same index, so a recycled cell
		// shows the current country.
		imageLoader.displayImage(ConstantValue.BASE_URL + list.get(position).flag, viewHolder.ivCountry, optionsHead);
		viewHolder.tvCountry.setText(list.get(position).name);
		return convertView;
	}

	class ViewHolder {
		ScaleAllImageView ivCountry;
		TextView tvCountry;
	}
}
