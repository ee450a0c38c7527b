/*
 * Shows a list of TalkBean posts with avatar, name, time, title, a comment-count line, an image
 * grid and comment and forward buttons. getView reuses rows through a ViewHolder kept in the view
 * tag and rebinds every field and listener each time. Taps on the avatar or the row first
 * broadcast "com.close.menu" and then open the user page or the talk detail. The comment button
 * opens CommentActivity for a result, image taps go to a pager through imageBrower, and forward
 * opens a ShareDialog.
 */
package com.zalrotro.education.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.find.ExclDetailActivity;
import com.zalrotro.education.activity.find.ImagePagerActivity;
import com.zalrotro.education.activity.home.CommentActivity;
import com.zalrotro.education.activity.user.UserActivity;
import com.zalrotro.education.bean.TalkBean;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.MyLogUtils;
import com.zalrotro.education.view.GridViewFocusView;
import com.zalrotro.education.view.RoundedImageView;
import com.zalrotro.education.widget.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TalkListAdapter extends BaseAdapter {

	/**
	 * Held as an Activity rather than a plain Context, because the comment button needs
	 * startActivityForResult.
	 */
	private Activity context; 
	private List<TalkBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsHead;//头像加载
	
	public TalkListAdapter(Activity context, List<TalkBean> list){
		this.context = context;
		this.list = list;
		
		//使用universalimageloader加载图片
		imageLoader = ImageLoader.getInstance();
		// Avatars fall back to default_avatar when the path is empty or loading fails; the options
		// are built once and shared by all rows.
		optionsHead = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.cacheInMemory(true)	
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	public void notifyChange(List<TalkBean> list){
		// The new list must not be null, since getCount reads its size.
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the TalkBean; row data is read from list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and looked up only when no recycled view is given; otherwise the
		// cached holder is reused.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.talk_list_item, null);
			viewHolder.avatar = (RoundedImageView) convertView.findViewById(R.id.rivHead);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			viewHolder.ivComment = (ImageView) convertView.findViewById(R.id.ivComm);
			viewHolder.rlTalk = (RelativeLayout) convertView.findViewById(R.id.rlTalk);
			viewHolder.rlHead = (RelativeLayout) convertView.findViewById(R.id.headView);
			viewHolder.gvPhoto = (GridViewFocusView) convertView.findViewById(R.id.gvPhoto);
			viewHolder.tvCommName = (TextView) convertView.findViewById(R.id.tvCommName);
			viewHolder.tvCommCount = (TextView) convertView.findViewById(R.id.tvCommCount);
			viewHolder.ivForward = (ImageView) convertView.findViewById(R.id.ivForward);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
				
		imageLoader.displayImage("http://app.edu-portal.example"+list.get(position).avatar, viewHolder.avatar, optionsHead);
		// Below, add_time is parsed from seconds text and multiplied by 1000 for milliseconds,
		// e.g. "1500000000" becomes 1500000000000; non-numeric text throws NumberFormatException.
		viewHolder.tvName.setText(list.get(position).nickname);
		//时间戳(秒)转化为日期
		viewHolder.tvTime.setText(EducationUtil.timeToDate(Long.valueOf(list.get(position).add_time)*1000));
		// The content label shows the talk's title; the body text is only handed to the share
		// dialog.
		viewHolder.tvContent.setText(list.get(position).title);
		viewHolder.tvCommName.setText(list.get(position).collect_member);
		// Builds the count line from collected_num, e.g. 3 gives "等3人评论过", shown after the
		// collect_member name set above.
		viewHolder.tvCommCount.setText("等"+list.get(position).collected_num+"人评论过");
		// 设置头像的点击事件
		viewHolder.rlHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//对关注页面进行操作，触发消失事件
				context.sendBroadcast(new Intent("com.close.menu"));
				
				Intent intent = new Intent(context, UserActivity.class);
				intent.putExtra(UserActivity.MEMBERID, list.get(position).member_id);
				context.startActivity(intent);
			}
		});
		
		viewHolder.ivComment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentActivity.class);
				intent.putExtra(CommentActivity.COMMID, list.get(position).talk_id);
				intent.putExtra(CommentActivity.COMMCODE, CommentActivity.TALK_COMM_CODE);
				// Uses request code 0; the result goes back to the hosting Activity, not to this
				// adapter.
				context.startActivityForResult(intent, 0);
			}
		});
		
		// 设置列表项的点击事件
		viewHolder.rlTalk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//关注页面消失
				context.sendBroadcast(new Intent("com.close.menu"));
								
				Intent intent = new Intent(context, ExclDetailActivity.class);
				intent.putExtra(ExclDetailActivity.TALK_ID, list.get(position).talk_id);
				context.startActivity(intent);
			}
		});
		// A talk with images gets a grid of them; one without gets an empty grid, also in a
		// recycled row.
		if(list.get(position).img_list!=null &&list.get(position).img_list.size() >0){
			// A new GvUrlAdapter is created on every bind, so a recycled grid always shows the
			// current talk's images.
			viewHolder.gvPhoto.setAdapter(new GvUrlAdapter(context,list.get(position).img_list));
			viewHolder.gvPhoto.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) { 
					// The cast requires img_list to be an ArrayList at runtime or it throws
					// ClassCastException; index is the tapped grid cell.
					imageBrower(index,(ArrayList<String>)list.get(position).img_list);
					
				}
			});
		} else {
			viewHolder.gvPhoto.setAdapter(null);
		}
		
		//点击转发，弹出对话框
		viewHolder.ivForward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no images the share dialog gets no image URL; otherwise the first image,
				// prefixed with the host.
				String imgUrl = null;
				if (list.get(position).img_list != null && list.get(position).img_list.size() > 0) {
					imgUrl = "http://app.edu-portal.example"+list.get(position).img_list.get(0);
				}
				// The share link is built from the talk id, e.g. id 42 gives the host plus
				// /Share/talk/42.html.
				ShareDialog shareDialog = new ShareDialog(
						context, 
						list.get(position).title, 
						list.get(position).content, 
						imgUrl, 
						"http://app.edu-portal.example/Share/talk/"+list.get(position).talk_id+".html");
				MyLogUtils.info("http://app.edu-portal.example/Share/talk_"+list.get(position).talk_id+".html");
				shareDialog.builder().show();
			}
		});
		return convertView;
	}
	
	//查看原图大图
	protected void imageBrower(int position, ArrayList<String> urls) {
		// Passes the full URL list and the tapped index as extras so the pager can open at that
		// image.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);

	}

	/**
	 * Holds one row's looked-up views; getView stores it in the row's tag and reads it back when
	 * the row is reused.
	 */
	class ViewHolder{
		RoundedImageView avatar;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
		ImageView ivComment;
		RelativeLayout rlTalk;
		RelativeLayout rlHead;
		GridViewFocusView gvPhoto;
		TextView tvCommName;
		TextView tvCommCount;
		ImageView ivForward;

	}
}
