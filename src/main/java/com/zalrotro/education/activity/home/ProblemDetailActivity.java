/*
 * Displays one question, taken from the intent, as a header above a list of its replies, and keeps
 * that view in step with the server. init fills the header from the ProblemBean and makes the
 * first getProInfo call. Pull-down, pull-up and the return from the comment screen all go through
 * getProInfo as well. Its type argument decides whether the reply list and header counts are
 * replaced (PROCODED) or the new page is appended (1). The page field, reply list, adapter and
 * is_collect are shared by these callbacks. Collect and cancel requests flip is_collect and adjust
 * the count shown in the header text without reloading.
 */
package com.zalrotro.education.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.adapter.ProInfoAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ProInfoBean;
import com.zalrotro.education.bean.ProblemBean;
import com.zalrotro.education.bean.ReplyBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.RoundedImageView;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one question with its replies in a pull-to-refresh list, and lets the user collect the
 * question or reply to it. The question arrives as a ProblemBean extra under PROBLEM_DETAIL.
 */
public class ProblemDetailActivity extends BaseActivity {

	public static final String PROBLEM_DETAIL = "problem";
	/**
	 * Serves both as getProInfo's replace-mode type and as the request code for CommentActivity,
	 * so onActivityResult depends on both meaning 0.
	 */
	public static final int PROCODED = 0;

	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;

	/**
	 * Page index sent to the server. Pull-up increments it; pull-down and comment return start
	 * again from 0 with type PROCODED.
	 */
	private int page = 0;
	/**
	 * Holds the last page_more flag from the server. "0" turns pull-up loading off, and any other
	 * value turns it on.
	 */
	private String page_more;

	private DisplayImageOptions optionsImag;
	private ImageLoader imageLoader;

	/**
	 * Backing list for the adapter. A type-PROCODED response swaps in the server's reply_list as a
	 * new reference, so the adapter is always handed the current list through notifyChange.
	 */
	private List<ReplyBean> proInfoList = new ArrayList<ReplyBean>();
	private ProInfoAdapter adapter;

	/**
	 * Stays null when no user is stored, and getProInfo and the collect calls then send null.
	 */
	private String user_id;
	/**
	 * Empty until init reads the ProblemBean. If the extra is absent, no request is made at all.
	 */
	private String questionId = "";
	/**
	 * Collect state as last confirmed by the server. "1" means collected; anything else, including
	 * null before the first response, is treated as not collected, so a tap then sends a collect
	 * request.
	 */
	private String is_collect;

	private RoundedImageView riv;
	private TextView tvName, tvTime, tvTT, tvCC, tvAc, tvContent;

	@ViewInject(R.id.rlComment)
	private RelativeLayout rlComment;

	@ViewInject(R.id.ivCollect)
	private ImageView ivCollect;

	@ViewInject(R.id.rlCollect)
	private RelativeLayout rlCollect;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_problem_detail);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTopTitle("问题详情");
		setBack();

		// 是否登录获取用户Id
		if (DbManager.getUserDao(getApplicationContext()).getUser() != null) {
			user_id = DbManager.getUserDao(getApplicationContext()).getUser().user_id;
		}

		// 头像图片
		imageLoader = ImageLoader.getInstance();
		// The default avatar stands in for an empty or failing URL. Images are cached in memory
		// and on disk, and RGB_565 uses two bytes per pixel.
		optionsImag = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar) // 图片地址为空时显示的图片
				.showImageOnFail(R.drawable.default_avatar) // 加载图片出现问题，会显示该图片
				.cacheInMemory(true)// 是否缓存到内存
				.cacheOnDisk(true)// 是否缓存到本地
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// 顶部布局
		View topView = View.inflate(this, R.layout.pro_info_top_view, null);
		riv = (RoundedImageView) topView.findViewById(R.id.rivHead);
		tvName = (TextView) topView.findViewById(R.id.tvName);
		tvTime = (TextView) topView.findViewById(R.id.tvTime);
		tvTT = (TextView) topView.findViewById(R.id.tvTT);
		tvContent = (TextView) topView.findViewById(R.id.tvContent);
		tvCC = (TextView) topView.findViewById(R.id.tvCollectCount);
		tvAc = (TextView) topView.findViewById(R.id.tvAnserCount);

		// The question header is added as a list header view, so it scrolls together with the
		// replies.
		plv.getRefreshableView().addHeaderView(topView);
		// Pull-up stays off until a response with page_more other than "0" turns it on.
		plv.setPullLoadEnabled(false);
		plv.setPullRefreshEnabled(true);
		plv.setLastUpdatedLabel(EducationUtil.getStringDate());
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				plv.setLastUpdatedLabel(EducationUtil.getStringDate());
				// Reset before the call so that a refresh always asks for page 0 and replaces the
				// list.
				page = 0;
				getProInfo(user_id, questionId, page + "", PROCODED);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request and taken back if the request fails.
				page++;
				getProInfo(user_id, questionId, page + "", 1);
			}
		});

		ProblemBean pb = (ProblemBean) getIntent().getSerializableExtra(PROBLEM_DETAIL);

		if (pb != null) {
			imageLoader.displayImage("http://app.school.example" + pb.avatar, riv, optionsImag);
			tvName.setText(pb.nickname);
			// add_time is parsed and multiplied by 1000 before formatting, e.g. "1500" becomes
			// 1500000, so it is taken as seconds.
			tvTime.setText(EducationUtil.timeToDate(Long.valueOf(pb.add_time) * 1000));
			tvTT.setText(pb.title);
			tvContent.setText(pb.content);
			questionId = pb.question_id;
			// Only the first page is requested here. The header's counts and collect icon are
			// filled from that response.
			getProInfo(user_id, questionId, page + "", PROCODED);
		}

	}

	@Override
	public void setListener() {
		rlCollect.setOnClickListener(this);
		rlComment.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		case R.id.rlComment:
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra(CommentActivity.COMMCODE, CommentActivity.PRO_COMM_CODE);
			intent.putExtra(CommentActivity.COMMID, questionId);
			// PROCODED is the request code that onActivityResult checks.
			startActivityForResult(intent, PROCODED);
			break;
		case R.id.rlCollect:
			// Chooses by the state last confirmed by the server, since is_collect changes only in
			// the response callbacks.
			if ("1".equals(is_collect)) {
				toCancelPro(user_id, questionId);
			} else {
				toCollectPro(user_id, questionId);
			}
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The list is reloaded only when both codes equal PROCODED (0). The reload replaces the
		// list and header from the first page.
		if (requestCode == PROCODED && resultCode == PROCODED) {
			page = 0;
			getProInfo(user_id, questionId, page + "", PROCODED);
		}
	}

	/**
	 * 获取问题详情
	 * 
	 * @param user_id
	 * @param question_id
	 * @param page
	 */
	private void getProInfo(final String user_id, final String question_id, final String page, final int type) {
		// Loads one page of replies for question_id. Type PROCODED replaces the list and refreshes
		// the counts and collect icon; type 1 appends the page. Any other type appends like 1 but
		// never rolls back the page.
		new HttpTask<Void, Void, ResultBean<ProInfoBean>>(this) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<ProInfoBean> doInBackground(Void... params) {
				// Runs off the main thread, with the page number sent as a string.
				return EngineManager.getProEngine().getProInfo(user_id, question_id, page);
			}

			@Override
			protected void onPostExecute(ResultBean<ProInfoBean> result) {
				// Both pull indicators are closed first, whatever the outcome, so the list does
				// not stay in a loading state.
				plv.onPullUpRefreshComplete();
				plv.onPullDownRefreshComplete();
				// Only a failed pull-up rolls back the page. For example, if page 2 is requested
				// and fails, page returns to 1 and the next pull-up asks for 2 again. Calls of
				// type PROCODED always start at 0 and need no rollback.
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					ProblemDetailActivity.this.page--;
				}
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						ProInfoBean proBean = result.data;
						if (type == PROCODED) {
							// The reference is swapped rather than cleared, so replies from
							// earlier pages are dropped.
							proInfoList = proBean.reply_list;
							ProblemBean question_info = proBean.question_info;
							tvCC.setText("收藏：" + question_info.collected_num);
							tvAc.setText("回答：" + question_info.reply_num);
							is_collect = question_info.is_collected;
							if ("1".equals(is_collect)) {
								ivCollect.setBackgroundResource(R.drawable.collect_yes);
							} else {
								ivCollect.setBackgroundResource(R.drawable.collect_no);
							}
						} else {
							proInfoList.addAll(proBean.reply_list);
						}
						// The adapter is created on the first successful response. Later responses
						// pass the list to notifyChange because proInfoList may now be a different
						// object.
						if (adapter == null) {
							adapter = new ProInfoAdapter(ProblemDetailActivity.this, proInfoList);
							plv.getRefreshableView().setAdapter(adapter);
						} else {
							adapter.notifyChange(proInfoList);
						}
						page_more = proBean.page_more;
						if ("0".equals(page_more)) {
							plv.setPullLoadEnabled(false);
						} else {
							plv.setPullLoadEnabled(true);
						}
					} else {
						// An error response shows the server's msg. A null result shows nothing,
						// apart from the rollback above.
						MyToastUtils.showShortToast(ProblemDetailActivity.this, result.msg);
					}
				}

			}
		}.execute();
	}

	/**
	 * 收藏问题
	 * 
	 * @param user_id
	 * @param question_id
	 */
	private void toCollectPro(final String user_id, final String question_id) {
		// Collect request. On success it sets is_collect to "1", shows the filled icon and raises
		// the header count by one.
		new HttpTask<Void, Void, ResultBean<Object>>(this) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getProEngine().toCollectPro(user_id, question_id);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						MyToastUtils.showShortToast(ProblemDetailActivity.this, "收藏成功");
						// The local flag, icon and collected count are updated only after the
						// server confirms.
						is_collect = "1";
						ivCollect.setBackgroundResource(R.drawable.collect_yes);
						// The count is read back from the label text. Stripping the prefix from
						// "收藏：4" leaves 4, so the label becomes "收藏：5".
						tvCC.setText("收藏：" + (Integer.valueOf(tvCC.getText().toString().replace("收藏：", "")) + 1));
					} else {
						MyToastUtils.showShortToast(ProblemDetailActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}

	/**
	 * 取消收藏
	 * 
	 * @param user_id
	 * @param question_id
	 */
	private void toCancelPro(final String user_id, final String question_id) {
		// Mirror of toCollectPro. On success it sets is_collect to "0", shows the empty icon and
		// lowers the count by one.
		new HttpTask<Void, Void, ResultBean<Object>>(this) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getProEngine().toCancelPro(user_id, question_id);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						MyToastUtils.showShortToast(ProblemDetailActivity.this, "已取消收藏");
						is_collect = "0";
						ivCollect.setBackgroundResource(R.drawable.collect_no);
						// Uses the same label round-trip as collecting: "收藏：5" becomes "收藏：4".
						tvCC.setText("收藏：" + (Integer.valueOf(tvCC.getText().toString().replace("收藏：", "")) - 1));
					} else {
						MyToastUtils.showShortToast(ProblemDetailActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}
}
