/*
 * Shows a pull-to-refresh list of courses: either the public course list or the stored user's
 * favorites, chosen once in initData from the fragment arguments. Pull-down resets the shared page
 * counter to 0 and replaces the list, and pull-up increments it and appends the next page. Both
 * loaders run an HttpTask that fetches through an engine in doInBackground. In onPostExecute they
 * stop the refresh indicators, undo a failed page step, update the adapter and allow pull-up only
 * while the server's page_more is not "0".
 */
package com.zalrotro.education.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.adapter.ProjectAdapter;
import com.zalrotro.education.base.BaseFragment;
import com.zalrotro.education.bean.ProjectBean;
import com.zalrotro.education.bean.ProjectListBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ProjectFragment extends BaseFragment {

	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;

	private List<ProjectBean> proList = new ArrayList<ProjectBean>();

	private ProjectAdapter adapter;

	/**
	 * Zero-based index of the last page requested; pull-up raises it before the request and the
	 * loaders lower it again if that request fails.
	 */
	private int page = 0;

	/**
	 * Last page_more value from the server; "0" means there are no further pages, which turns
	 * pull-up loading off.
	 */
	private String page_more;

	/**
	 * Stays null when no user is stored locally, and is then sent as is to the favorites request.
	 */
	private String user_id;

	/**
	 * 0 代表课程 1代表 收藏
	 */
	int type = -1;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.project_fragment, null);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		// Without arguments type keeps -1, which is not 0, so every branch below takes the
		// favorites path.
		if (this.getArguments() != null) {
			if ("0".equals(this.getArguments().getString(ConstantValue.FRAGMENT_TYPE))) {
				this.type = 0;
			} else {
				this.type = 1;
			}
		}

		if (DbManager.getUserDao(context).getUser()!=null) {
			user_id = DbManager.getUserDao(context).getUser().user_id;

		}

		// Pull-up starts off and is only turned on by a successful reply whose page_more is not
		// "0".
		plv.setPullLoadEnabled(false);
		plv.setPullRefreshEnabled(true);
		plv.setLastUpdatedLabel(EducationUtil.getStringDate());
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				plv.setLastUpdatedLabel(EducationUtil.getStringDate());
				page = 0;
				if (type == 0) {
					getProList(page + "", 0);
				} else {
					toGetColl(user_id, page + "", 0);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				if (type == 0) {
					getProList(page + "", 1);
				} else {
					toGetColl(user_id, page + "", 1);
				}

			}
		});

		// The first load is a refresh (mode 0) of page 0.
		if (type == 0) {
			getProList(page + "", 0);
		} else {
			toGetColl(user_id, page + "", 0);
		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取课程 列表
	 * 
	 * @param page_no
	 * @param type
	 *            0刷新 1 加载更多
	 */
	private void getProList(final String page_no, final int type) {
		new HttpTask<Void, Void, ResultBean<ProjectListBean>>(context) {

			@Override
			protected ResultBean<ProjectListBean> doInBackground(Void... params) {
				return EngineManager.getProjectEngine().getProjectList(page_no);
			}

			@Override
			protected void onPostExecute(ResultBean<ProjectListBean> result) {
				// Both indicators are stopped whichever gesture started the request, since the
				// first load started neither.
				plv.onPullUpRefreshComplete();
				plv.onPullDownRefreshComplete();
				// Undo the page++ of a failed load-more so the next pull-up asks for the same page
				// again; e.g. page 2 becomes 3 on pull-up, and a null or non-"succ" reply puts it
				// back to 2.
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					page--;
				}
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						if (type == 0) {
							// Empties the previous list object, then the field is repointed at the
							// server's list, which later load-more replies append to.
							proList.clear();
							proList = result.data.project_list;
						} else {
							proList.addAll(result.data.project_list);
						}
						// The first success creates the adapter and binds it to the inner
						// ListView; later successes hand it the current list.
						if (adapter == null) {
							adapter = new ProjectAdapter(context, proList);
							plv.getRefreshableView().setAdapter(adapter);
						} else {
							adapter.notifyChange(proList);
						}
						page_more = result.data.page_more;
						if ("0".equals(page_more)) {
							plv.setPullLoadEnabled(false);
						} else {
							plv.setPullLoadEnabled(true);
						}
					} else {
						// A non-"succ" reply shows the server's message; a null result shows
						// nothing.
						MyToastUtils.showShortToast(context, result.msg);
					}
				}
			}

			@Override
			protected void onPreExecute() {

			}
		}.executeProxy();
	}

	/**
	 * 获取收藏的课程列表
	 * 
	 * @param user_id
	 * @param page_no
	 * @param type
	 */
	private void toGetColl(final String user_id, final String page_no, final int type) {
		new HttpTask<Void, Void, ResultBean<ProjectListBean>>(context) {

			@Override
			protected ResultBean<ProjectListBean> doInBackground(Void... params) {
				// Favorites for user_id come from the user engine; the handling below matches
				// getProList.
				return EngineManager.getUserEngine().getProjectList(user_id, page_no);
			}

			@Override
			protected void onPostExecute(ResultBean<ProjectListBean> result) {
				plv.onPullUpRefreshComplete();
				plv.onPullDownRefreshComplete();
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					page--;
				}
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						if (type == 0) {
							proList.clear();
							proList = result.data.project_list;
						} else {
							proList.addAll(result.data.project_list);
						}
						if (adapter == null) {
							adapter = new ProjectAdapter(context, proList);
							plv.getRefreshableView().setAdapter(adapter);
						} else {
							adapter.notifyChange(proList);
						}
						page_more = result.data.page_more;
						if ("0".equals(page_more)) {
							plv.setPullLoadEnabled(false);
						} else {
							plv.setPullLoadEnabled(true);
						}
					} else {
						MyToastUtils.showShortToast(context, result.msg);
					}
				}
			}

			@Override
			protected void onPreExecute() {

			}
		}.executeProxy();
	}

}
