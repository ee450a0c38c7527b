/*
 * Lists countries with flag and name, grouped by a letter header that is shown only on the first
 * row, in list order, whose initial has that letter. A section is the char code of the upper-cased
 * first character of a row's initial; getView compares its position with the first position
 * holding the same code. Each bind scans the list from the start, so drawing one row takes time
 * linear in the list size.
 */
package com.zalrotro.education.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.bean.CountryBean;
import com.zalrotro.education.widget.ScaleAllImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class NorCounAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<CountryBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsHead;
	/**
	 * The list is kept by reference. Flags fall back to chat_image_normal for empty URIs and
	 * failed loads and are cached in memory and on disk.
	 */
	public NorCounAdapter(Context context, List<CountryBean> list) {
		super();
		this.context = context;
		this.list = list;
		// 获取ImageLoader
		imageLoader = ImageLoader.getInstance();
		
		//国旗图片显示配置
		optionsHead = new DisplayImageOptions.Builder()
		        .showImageForEmptyUri(R.drawable.chat_image_normal)
		        .showImageOnFail(R.drawable.chat_image_normal)
		        .cacheInMemory(true) 
		        .cacheOnDisk(true)  
		        .considerExifParams(true) 
		        .imageScaleType(ImageScaleType.EXACTLY)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .build();		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the country.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row inflates nor_coun_item once and keeps its views in a ViewHolder tag; recycled
		// rows reuse it.
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.nor_coun_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivCountry = (ScaleAllImageView) convertView.findViewById(R.id.ivCountry);
			viewHolder.tvCountry = (TextView) convertView.findViewById(R.id.tvCountry);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.tvletter);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 根据position 获取首字母属性
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(list.get(position).initial);
		} else {
			// Hiding is needed because a recycled row may have shown a header before.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		// The flag path is appended to the fixed host.
		imageLoader.displayImage("http://app.eduapp.example"+list.get(position).flag, viewHolder.ivCountry,optionsHead);
		viewHolder.tvCountry.setText(list.get(position).name);
		return convertView;
	}

	class ViewHolder {
		TextView tvLetter;
		ScaleAllImageView ivCountry;
		TextView tvCountry;
	}

	/**
	 * Linear scan for the first row whose upper-cased initial starts with the given char code;
	 * returns -1 when none does. A null initial throws NullPointerException and an empty one
	 * StringIndexOutOfBoundsException.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).initial;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Upper-cased as in getPositionForSection, so a lower-case "a" gives 65 like "A".
		return list.get(position).initial.toUpperCase().charAt(0);
	}

	/**
	 * No section labels are supplied; sections exist only as the char codes computed above.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

}
