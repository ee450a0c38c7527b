/*
 * Shows videos in a pull-to-refresh grid: either the full video list or the stored user's favorite
 * videos, chosen in initData from the fragment arguments. Pull-down resets the shared page counter
 * to 0 and replaces the list, and pull-up increments it and appends the next page. Each loader
 * runs an HttpTask that fetches through an engine in doInBackground. In onPostExecute it stops the
 * indicators, undoes a failed page step, refreshes the adapter and allows further pull-up only
 * while page_more is not "0".
 */
package com.zalrotro.education.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.adapter.VideoListAdapter;
import com.zalrotro.education.base.BaseFragment;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.VideoBean;
import com.zalrotro.education.bean.VideoListBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {

	@ViewInject(R.id.pgv)
	private PullToRefreshGridView pgv;

	private List<VideoBean> videolist = new ArrayList<VideoBean>();

	private VideoListAdapter adapter;

	/**
	 * Zero-based page last requested; pull-up raises it before the request and a failed load-more
	 * lowers it back.
	 */
	private int page = 0;

	private String page_more;

	/**
	 * Null when no user is stored, in which case the favorites request receives null.
	 */
	private String user_id;

	/**
	 * 0 代表视频 1代表 收藏
	 */
	int type = -1;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.video_fragment, null);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		// With no arguments type stays -1, so every branch below takes the favorites path.
		if (this.getArguments() != null) {
			if ("0".equals(this.getArguments().getString(ConstantValue.FRAGMENT_TYPE))) {
				this.type = 0;
			} else {
				this.type = 1;
			}
		}

		if (DbManager.getUserDao(context).getUser() != null) {
			user_id = DbManager.getUserDao(context).getUser().user_id;

		}

		// Pull-up stays off until a successful reply reports more pages.
		pgv.setPullLoadEnabled(false);
		pgv.setPullRefreshEnabled(true);
		pgv.setLastUpdatedLabel(EducationUtil.getStringDate());
		pgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pgv.setLastUpdatedLabel(EducationUtil.getStringDate());
				page = 0;
				if (type == 0) {
					getVideoList(page + "", 0);
				} else {
					getCollList(user_id, page + "", 0);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				page++;
				if (type == 0) {
					getVideoList(page + "", 1);
				} else {
					getCollList(user_id, page + "", 1);
				}

			}
		});

		// The first load is a refresh of page 0.
		if (type == 0) {
			getVideoList(page + "", 0);
		} else {
			getCollList(user_id, page + "", 0);
		}

	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取视频列表
	 * 
	 * @param page_no
	 * @param type
	 *            0 刷新 1加载更多
	 */
	private void getVideoList(final String page_no, final int type) {
		new HttpTask<Void, Void, ResultBean<VideoListBean>>(context) {

			@Override
			protected ResultBean<VideoListBean> doInBackground(Void... params) {
				return EngineManager.getVideoEngine().getVideoList(page_no);
			}

			@Override
			protected void onPostExecute(ResultBean<VideoListBean> result) {
				// Both indicators are reset, since the request may come from either gesture or
				// from the first load.
				pgv.onPullDownRefreshComplete();
				pgv.onPullUpRefreshComplete();
				// Roll back the page++ of a failed load-more; e.g. page 1 goes to 2 on pull-up and
				// back to 1 on a null or non-"succ" reply, so the next pull-up retries page 2.
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					page--;
				}
				// A non-"succ" reply is dropped without a message; only the rollback above applies
				// to it.
				if (result != null) {
					if ("succ".equals(result.rsp)) {

						if (type == 0) {
							// Clears the old list object, then the field points at the server's
							// list, which later pages are appended to.
							videolist.clear();
							videolist = result.data.video_list;
						} else {
							videolist.addAll(result.data.video_list);
						}
						// The adapter is created and bound to the inner GridView once; later
						// replies pass it the current list.
						if (adapter == null) {
							adapter = new VideoListAdapter(context, videolist);
							pgv.getRefreshableView().setAdapter(adapter);
						} else {
							adapter.notifyChange(videolist);
						}
						page_more = result.data.page_more;
						if ("0".equals(page_more)) {
							pgv.setPullLoadEnabled(false);
						} else {
							pgv.setPullLoadEnabled(true);
						}
					}
				}
			}

			@Override
			protected void onPreExecute() {

			}
		}.executeProxy();
	}

	/**
	 * 获取收藏的视频列表 getCollList
	 * 
	 * @param user_id
	 * @param page_no
	 * @param type
	 *            0刷新 1加载更多
	 */
	private void getCollList(final String user_id, final String page_no, final int type) {
		new HttpTask<Void, Void, ResultBean<VideoListBean>>(context) {

			@Override
			protected ResultBean<VideoListBean> doInBackground(Void... params) {
				// Favorites for user_id come from the user engine; the result handling below
				// matches getVideoList.
				return EngineManager.getUserEngine().getVideoList(user_id, page_no);
			}

			@Override
			protected void onPostExecute(ResultBean<VideoListBean> result) {
				pgv.onPullDownRefreshComplete();
				pgv.onPullUpRefreshComplete();
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					page--;
				}
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						if (type == 0) {
							videolist.clear();
							videolist = result.data.video_list;
						} else {
							videolist.addAll(result.data.video_list);
						}
						if (adapter == null) {
							adapter = new VideoListAdapter(context, videolist);
							pgv.getRefreshableView().setAdapter(adapter);
						} else {
							adapter.notifyChange(videolist);
						}
						page_more =result.data.page_more;
						if ("0".equals(page_more)) {
							pgv.setPullLoadEnabled(false);
						} else {
							pgv.setPullLoadEnabled(true);
						}
					}
				}
			}

			@Override
			protected void onPreExecute() {

			}
		}.executeProxy();
	}
}
