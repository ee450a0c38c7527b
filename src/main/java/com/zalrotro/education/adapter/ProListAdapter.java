/*
 * Binds a list of ProblemBean items into rows that show avatar, author, time, title and content,
 * and wires each row's taps to the user page, the problem detail page, the comment page and a
 * collect toggle. getView reuses rows through a ViewHolder kept in the view tag. It rebinds every
 * field and listener on each call, because a recycled row still carries the previous item's state.
 * The collect toggle reads the current state from ProblemDao and sends a collect or cancel request
 * through HttpTask. On success it writes the new state into both the bean and ProblemDao, then
 * redraws.
 */
package com.zalrotro.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.home.CommentActivity;
import com.zalrotro.education.activity.home.ProblemDetailActivity;
import com.zalrotro.education.activity.user.UserActivity;
import com.zalrotro.education.bean.ProblemBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.db.ProblemDao;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ProListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * When false, the comment and collect buttons are hidden in every row; both branches set
	 * visibility so a recycled row never keeps the other state.
	 */
	private boolean isShowBtm;
	private List<ProblemBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsImag;
	public static final String QID = "question_id";
	/**
	 * Written by getView from the stored user and passed to the collect and cancel requests; it is
	 * null until a stored user is found.
	 */
	private String user_id;

	public ProListAdapter(Context context, List<ProblemBean> list,
			boolean isShowBtm) {
		this.context = context;
		this.list = list;
		this.isShowBtm = isShowBtm;

		// 使用universalimageloader加载图片
		imageLoader = ImageLoader.getInstance();
		// Missing or failed avatars fall back to default_avatar. RGB_565 stores two bytes per
		// pixel instead of four, and results are cached in memory and on disk so rows scrolled
		// back into view need no new download.
		optionsImag = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Swaps in a new list and redraws; each row shows its bean's collect state.
	 */
	public void notifyChange(List<ProblemBean> list) {
		this.list = list;
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// getCount reads list directly, so the constructor and notifyChange must be given a
		// non-null list; an empty list simply yields no rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, so getItem callers get an Integer and
		// must read the list for the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means a fresh row: inflate it once, look up its views and keep them
		// in the tag so later reuse skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.pro_list_adapter, null);
			viewHolder.avatar = (RoundedImageView) convertView
					.findViewById(R.id.rivHead);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tvTime);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			viewHolder.tvFloor = (TextView) convertView
					.findViewById(R.id.tvFloor);
			viewHolder.ivCollect = (ImageView) convertView
					.findViewById(R.id.ivCollect);
			viewHolder.ivComment = (ImageView) convertView
					.findViewById(R.id.ivEdComm);
			viewHolder.rlPro = (RelativeLayout) convertView
					.findViewById(R.id.rlPro);
			viewHolder.rlHead = (RelativeLayout) convertView
					.findViewById(R.id.headView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 控制底部评论、收藏按钮是否显示
		if (isShowBtm) {
			viewHolder.ivComment.setVisibility(View.VISIBLE);
			viewHolder.ivCollect.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivComment.setVisibility(View.GONE);
			viewHolder.ivCollect.setVisibility(View.GONE);
		}

		// Avatar paths in the bean are relative, so the host is prepended here; the options above
		// supply the fallback image.
		imageLoader.displayImage("http://app.edu-portal.example"
				+ list.get(position).avatar, viewHolder.avatar, optionsImag);
		// Below, add_time is seconds as text: Long.valueOf parses it and the product is
		// milliseconds, e.g. "1500000000" becomes 1500000000000; non-numeric text throws
		// NumberFormatException.
		viewHolder.tvName.setText(list.get(position).nickname);
		// 时间戳(秒)转化为日期
		viewHolder.tvTime.setText(EducationUtil.timeToDate(Long
				.valueOf(list.get(position).add_time) * 1000));
		viewHolder.tvTitle.setText(list.get(position).title);
		viewHolder.tvContent.setText(list.get(position).content);
		// The floor label is not used in this list, so it is hidden on every bind.
		viewHolder.tvFloor.setVisibility(View.GONE);
		// Only the exact string "0" shows the uncollected icon; "1", null or any other value shows
		// the collected one.
		if ("0".equals(list.get(position).is_collected)) {
			viewHolder.ivCollect
					.setBackgroundResource(R.drawable.collect_no_pro);
		} else {
			viewHolder.ivCollect
					.setBackgroundResource(R.drawable.collect_yes_pro);
		}

		// 设置头像的点击事件
		viewHolder.rlHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserActivity.class);
				// Each listener captures this call's position, and every bind replaces the
				// previous listener, so a recycled row opens the item it now shows.
				intent.putExtra(UserActivity.MEMBERID, list.get(position).member_id);
				context.startActivity(intent);
			}
		});
		// 设置就问列表的点击事件
		viewHolder.rlPro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ProblemDetailActivity.class);
				// The whole bean goes in as an extra, so ProblemBean has to be Serializable or
				// Parcelable.
				intent.putExtra(ProblemDetailActivity.PROBLEM_DETAIL, list.get(position));
				context.startActivity(intent);
			}
		});

		// user_id is overwritten only when a user is stored; with none it keeps whatever value it
		// held before.
		if (DbManager.getUserDao(context).getUser() != null) {
			user_id = DbManager.getUserDao(context).getUser().user_id;
		}
		// The anonymous collect listener below needs a final reference to this row's holder.
		final ViewHolder holder = viewHolder;
		// 设置就问收藏点的点击事件
		viewHolder.ivCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choice between collect and cancel comes from ProblemDao, not from the bean,
				// so the two must be kept in step; both request callbacks update both.
				String is_collect = ProblemDao.findIscoll(list.get(position).question_id);
				// 调用接口 0未收藏 1已收藏
				if ("1".equals(is_collect)) {
					toCancelPro(user_id, list.get(position).question_id,
							holder.ivCollect, position);
				} else {
					toCollectPro(user_id, list.get(position).question_id,
							holder.ivCollect, position);
				}

			}
		});

		// 点击评论的点击事件
		viewHolder.ivComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentActivity.class);
				intent.putExtra(CommentActivity.COMMCODE, CommentActivity.PRO_COMM_CODE); // 0为就问的编号
				// Opens the comment page for this question, telling it through the code that the
				// id belongs to a question.
				intent.putExtra(CommentActivity.COMMID,
						list.get(position).question_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	// 收藏就问的接口
	
	private void toCollectPro(final String user_id, final String question_id,
			final ImageView ivCollect, final int position) {
		// doInBackground runs the collect request off the main thread and onPostExecute handles
		// the result. A null result is ignored, a "succ" response marks the row collected, and any
		// other response shows the server's msg as a short toast.
		new HttpTask<Void, Void, ResultBean<Object>>(context) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getProEngine()
						.toCollectPro(user_id, question_id);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				if (result != null) {
					// ivCollect may belong to a recycled row by now, so the rows are redrawn from
					// their beans instead of setting its icon.
					if ("succ".equals(result.rsp)) {
						// State changes only after the server answers "succ", so a failed request
						// leaves the icon and the stored flag as they were.
						list.get(position).is_collected = "1";
						// 调用更新方法
						ProblemDao.updateisColl(question_id,"1");
						notifyDataSetChanged();
					} else {
						MyToastUtils.showShortToast(context, result.msg);
					}
				}
			}
		}.executeProxy();
	}

	// 取消收藏就问的接口
	private void toCancelPro(final String user_id, final String question_id,
			final ImageView ivCollect, final int position) {
		// Mirrors toCollectPro but calls toCancelPro; on success it writes "0", which turns the
		// row's icon back to uncollected on the redraw.
		new HttpTask<Void, Void, ResultBean<Object>>(context) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getProEngine()
						.toCancelPro(user_id, question_id);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						list.get(position).is_collected = "0";
						ProblemDao.updateisColl(question_id, "0");
						notifyDataSetChanged();
					} else {
						MyToastUtils.showShortToast(context, result.msg);
					}
				}
			}

		}.executeProxy();
	}

	/**
	 * Holds one row's looked-up views; getView stores it in the row's tag and reads it back on
	 * reuse.
	 */
	class ViewHolder {
		RoundedImageView avatar;
		TextView tvName;
		TextView tvTime;
		TextView tvTitle;
		TextView tvContent;
		TextView tvFloor;
		ImageView ivCollect;
		ImageView ivComment;
		RelativeLayout rlPro;
		RelativeLayout rlHead;
	}
}
