/*
 * Binds consultant entries to list rows: avatar, name, brief, duty, like count and dialogue count,
 * with the like icon chosen from each bean's is_collected flag. Tapping the avatar opens
 * ServiceActivity for that consultant. Tapping the like area reads the stored collected state from
 * ConsulDao and calls cancelAttention or toAttention, which send the request in the background
 * and, on success, update ConsulDao, the row's icon and count text, and the bean itself. The
 * is_collect field is shared by all rows and overwritten on every like tap and every successful
 * response.
 */
package com.zalrotro.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.home.ServiceActivity;
import com.zalrotro.education.bean.ConsulBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.ConsulDao;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ConsultantAdapter extends BaseAdapter {
	private Context context;
	private List<ConsulBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsImag;
	/**
	 * Last collected state read or set by a like action; one value for the whole adapter, not per
	 * consultant.
	 */
	private String is_collect;
	/**
	 * Passed unchanged to both attention requests.
	 */
	private String user_id;

	/**
	 * The list is kept by reference and notifyChange swaps it. Avatars fall back to default_avatar
	 * for empty URIs and failed loads, are cached in memory and on disk, and decode as RGB_565.
	 */
	public ConsultantAdapter(Context context, List<ConsulBean> list,
			String user_id) {
		super();
		this.context = context;
		this.list = list;
		this.user_id = user_id;
		// 获取ImageLoader
		imageLoader = ImageLoader.getInstance();
		//头像显示配置
		optionsImag = new DisplayImageOptions.Builder()
	        .showImageForEmptyUri(R.drawable.default_avatar)
	        .showImageOnFail(R.drawable.default_avatar)
	        .cacheInMemory(true) 
	        .cacheOnDisk(true)  
	        .considerExifParams(true) 
	        .imageScaleType(ImageScaleType.EXACTLY)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();
	}
	/**
	 * Replaces the list reference and redraws; the caller's list is not copied.
	 */
	public void notifyChange(List<ConsulBean> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, so getItem yields an Integer rather than the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row inflates consultant_item once and keeps its views in a ViewHolder stored as
		// the tag; recycled rows reuse it. tvBrief is bound to the tvUniv view and tvDuty to
		// tvSign.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.consultant_item, null);
			viewHolder.rivHead = (RoundedImageView) convertView
					.findViewById(R.id.rivHead);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			viewHolder.tvBrief = (TextView) convertView
					.findViewById(R.id.tvUniv);
			viewHolder.tvDuty = (TextView) convertView
					.findViewById(R.id.tvSign);
			viewHolder.llLike = (LinearLayout) convertView
					.findViewById(R.id.llLike);
			viewHolder.llMessage = (LinearLayout) convertView
					.findViewById(R.id.llMessage);
			viewHolder.tvLike = (TextView) convertView.findViewById(R.id.tvLike);
			viewHolder.tvMessage = (TextView) convertView
					.findViewById(R.id.tvMessage);
			viewHolder.ivLike = (ImageView) convertView
					.findViewById(R.id.ivLike);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// avatar holds a path that is appended to the fixed host.
		imageLoader.displayImage("http://app.eduapp.example"+list.get(position).avatar,viewHolder.rivHead,optionsImag);
		viewHolder.tvName.setText(list.get(position).nickname);
		viewHolder.tvBrief.setText(list.get(position).brief);
		viewHolder.tvDuty.setText(list.get(position).duty);
		viewHolder.tvLike.setText(list.get(position).collected_num);
		viewHolder.tvMessage.setText(list.get(position).dialogue_num);
		//判断是否点赞
		if("1".equals(list.get(position).is_collected)){
			viewHolder.ivLike.setBackgroundResource(R.drawable.service_like_yes);				
		}else{
			viewHolder.ivLike.setBackgroundResource(R.drawable.service_like);
		}
		
		// Listeners are set on every bind so they capture this position rather than one from an
		// earlier use of a recycled view.
		viewHolder.rivHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ServiceActivity.class);
				intent.putExtra(ServiceActivity.CONSTANTID, list.get(position).consultant_id);
				context.startActivity(intent);

			}
		});
		final ViewHolder holder = viewHolder;
		viewHolder.llLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The branch is chosen from ConsulDao, not the bean; any value other than "1",
				// null included, leads to toAttention.
				is_collect = ConsulDao.findIscoll(list.get(position).consultant_id);
				
				if("1".equals(is_collect)){
						// The row's icon, count view and bean are passed so the callback can
						// update them in place.
						cancelAttention(user_id,list.get(position).consultant_id,holder.ivLike,holder.tvLike,list.get(position));
					
				}else{
						toAttention(user_id,list.get(position).consultant_id,holder.ivLike,holder.tvLike,list.get(position));					
				}
				
			}
		});

		viewHolder.llMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		return convertView;
	}

	/**
	 * Views of one row, looked up once at inflation and kept as the row's tag.
	 */
	class ViewHolder {
		RoundedImageView rivHead;
		TextView tvName;
		TextView tvBrief;
		TextView tvDuty;
		TextView tvLike;
		TextView tvMessage;
		LinearLayout llLike;
		LinearLayout llMessage;
		ImageView ivLike;
	}
	
	//添加关注
	private void toAttention(final String user_id,final String consultant_id,final ImageView imageView,final TextView tvLike,final ConsulBean bean){
		new HttpTask<Void, Void, ResultBean<Object>>(context) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getConEngine().attentionCon(
						user_id, consultant_id);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {

				if (result != null) {
					if("succ".equals(result.rsp)){
						// Storing "1" first means the next tap on this row finds it collected and
						// calls cancelAttention.
						ConsulDao.updateisColl(consultant_id,"1");
						imageView.setBackgroundResource(R.drawable.service_like_yes);
						is_collect = "1";
						// The new count comes from the text on screen, so a non-numeric value
						// throws NumberFormatException. The bean follows, so a redrawn row shows it.
						tvLike.setText(Integer.valueOf(tvLike.getText().toString())+1+"");
						bean.is_collected = "1";
						bean.collected_num = tvLike.getText().toString();
					}else{
						MyToastUtils.showShortToast(context, result.msg);
					}
				}
			}
		}.executeProxy();
	}

	//取消关注
	private void cancelAttention(final String user_id,final String consultant_id,final ImageView imageView,final TextView tvLike,final ConsulBean bean){
		new HttpTask<Void, Void, ResultBean<Object>>(context) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getConEngine().cancelAttentionCon(
						user_id, consultant_id);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {

				if (result != null) {
					if("succ".equals(result.rsp)){
						is_collect = "0";
						// With "0" stored, the next tap on this row takes the toAttention branch.
						ConsulDao.updateisColl(consultant_id,"0");
						imageView.setBackgroundResource(R.drawable.service_like);
						// Parses the on-screen count just as toAttention does, with the same
						// NumberFormatException on non-numeric text.
						tvLike.setText(Integer.valueOf(tvLike.getText().toString())-1+"");
						bean.is_collected = "0";
						bean.collected_num = tvLike.getText().toString();
					}else{
						MyToastUtils.showShortToast(context, result.msg);
					}
				}
			}
		}.executeProxy();		
	}
}
