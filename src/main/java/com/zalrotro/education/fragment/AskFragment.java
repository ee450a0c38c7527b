/*
 * Shows a pull-to-refresh list of the questions that the user engine's getCollProblem returns for
 * the stored user. initData reads the user id, wires pull-down to reload page 0 and pull-up to
 * fetch the next page, then loads page 0. getProList's callback replaces or extends question_list,
 * feeds one shared adapter and uses page_more to switch pull-up on or off.
 */
package com.zalrotro.education.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zalrotro.education.R;
import com.zalrotro.education.adapter.ProListAdapter;
import com.zalrotro.education.base.BaseFragment;
import com.zalrotro.education.bean.ProListBean;
import com.zalrotro.education.bean.ProblemBean;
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

/**
 * 问答
 */
public class AskFragment extends BaseFragment {
	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;

	/**
	 * Replaced by the response's list on a first-page load and appended to on later pages.
	 */
	private List<ProblemBean> question_list = new ArrayList<ProblemBean>();

	private ProListAdapter adapter;
	private String page_more;// 是否有更多数据 0否 1有
	/**
	 * Zero-based page last requested, shared between the refresh listener and the request
	 * callback.
	 */
	private int page = 0;
	/**
	 * Null when no user is stored; requests are then sent with a null user_id.
	 */
	private String user_id;
	
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.ask_fragment, null);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (DbManager.getUserDao(context).getUser() != null) {
			user_id = DbManager.getUserDao(context).getUser().user_id;
		}

		// Kept off until a response reports more pages.
		plv.setPullLoadEnabled(false);
		plv.setPullRefreshEnabled(true);
		plv.setLastUpdatedLabel(EducationUtil.getStringDate());
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				plv.setLastUpdatedLabel(EducationUtil.getStringDate());
				page = 0;
				getProList(user_id, page + "", 0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The number is raised before the request; a failed one lowers it again.
				page = page + 1;
				getProList(user_id, page + "", 1);
			}
		});

		getProList(user_id, page + "", 0);

	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {
	}

	private void getProList(final String user_id, final String page,
			final int type) {
		// type 0 is a first-page reload and 1 a load-more; the request runs in doInBackground and
		// onPostExecute handles the result.
		new HttpTask<Void, Void, ResultBean<ProListBean>>(context) {

			@Override
			protected ResultBean<ProListBean> doInBackground(Void... params) {
				return EngineManager.getUserEngine()
						.getCollProblem(user_id, page);
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(ResultBean<ProListBean> result) {
				plv.onPullUpRefreshComplete();
				plv.onPullDownRefreshComplete();
				// A failed or null load-more lowers page again: a failed page 4 returns it to 3,
				// so the next pull asks for 4 once more.
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					AskFragment.this.page--;
				}
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						if (type == 0) {
							question_list.clear();
							question_list = result.data.question_list;
						} else {
							question_list.addAll(result.data.question_list);
						}

						if (adapter == null) {
							// Created once on the first success; later results go through
							// notifyChange with the current list.
							adapter = new ProListAdapter(context, question_list,
									false);
							plv.getRefreshableView().setAdapter(adapter);
						} else {
							adapter.notifyChange(question_list);
						}

						page_more = result.data.page_more;
						// Only "0" disables further loading; any other value enables pull-up.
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
		}.executeProxy();
	}
}
