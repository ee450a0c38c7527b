/*
 * Shows a pull-to-refresh list of activities. The rows come either from the activity engine's list
 * or from the user engine's list for the stored user, chosen by the FRAGMENT_TYPE argument.
 * initData picks the source, wires pull-down to reload page 0 and pull-up to fetch the next page,
 * then starts the first load. Both loaders run an HttpTask whose onPostExecute replaces or extends
 * actlist and pushes it to one shared adapter. The page field is shared by the listener and the
 * callbacks, and page_more from each successful response decides whether pull-up stays enabled.
 */
package com.zalrotro.education.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.adapter.ActivityAdapter;
import com.zalrotro.education.base.BaseFragment;
import com.zalrotro.education.bean.ActivityBean;
import com.zalrotro.education.bean.ActivityListBean;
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
 * 活动
 */
public class ActivityFragment extends BaseFragment {
	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;

	/**
	 * Rows shown by the adapter; a first-page result replaces this reference with the response's
	 * own list, and later pages are appended to that list.
	 */
	private List<ActivityBean> actlist = new ArrayList<ActivityBean>();

	private ActivityAdapter adapter;
	private String page_more;// 是否有更多数据 0否 1有
	/**
	 * Zero-based page number last requested; pull-down resets it to 0 and pull-up advances it by
	 * one.
	 */
	private int page = 0;
	/**
	 * Stays null when no user is stored in the local database, and is then passed as null to the
	 * user-engine request.
	 */
	private String user_id;;
	/**
	 * Source selector: 0 loads from the activity engine; 1, and also -1 when the fragment has no
	 * arguments, load from the user engine, because only 0 is tested.
	 */
	int type = -1;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.activity_fragment, null);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// type 0 精华活动 1 收藏活动
		if (getArguments() != null) {
			// Any FRAGMENT_TYPE value other than "0", including a missing one, selects 1.
			if ("0".equals(getArguments().getString(ConstantValue.FRAGMENT_TYPE))) {
				type = 0;
			} else {
				type = 1;
			}
		}
		if (DbManager.getUserDao(context).getUser() != null) {
			user_id = DbManager.getUserDao(context).getUser().user_id;
		}
		
		// Pull-up stays off until a successful response reports more pages.
		plv.setPullLoadEnabled(false);
		plv.setPullRefreshEnabled(true);
		plv.setLastUpdatedLabel(EducationUtil.getStringDate());
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				plv.setLastUpdatedLabel(EducationUtil.getStringDate());
				page = 0;
				if (type == 0) {
					getActList(page + "", 0);
				} else {
					getCollList(user_id, page + "", 0);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request; a failed one lowers it again.
				page = page + 1;
				if (type == 0) {
					getActList(page + "", 1);
				} else {
					getCollList(user_id, page + "", 1);
				}
			}
		});
		
		if (type == 0) {
			getActList(page + "", 0);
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
	 * 获取活动列表展示
	 * 
	 * @param page
	 *            分页号 0 为第一页
	 */
	private void getActList(final String page, final int type) {
		// The type parameter here shadows the field: 0 means a first-page reload and 1 means
		// appending the next page.
		new HttpTask<Void, Void, ResultBean<ActivityListBean>>(context) {
			@Override
			protected ResultBean<ActivityListBean> doInBackground(Void... params) {
				return EngineManager.getActEngine().getActList(page);
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(ResultBean<ActivityListBean> result) {
				// Both refresh indicators are closed on every outcome, so a failed or null
				// response never leaves the list spinning.
				plv.onPullUpRefreshComplete();
				plv.onPullDownRefreshComplete();
				// Rolls back the advance made by pull-up: after pulling up from page 2 the request
				// asks for "3"; if it fails, page returns to 2 so the next pull asks for page 3
				// again.
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					ActivityFragment.this.page--;
				}
				// A null result only closes the indicators and, for a load-more, rolls back the
				// page; no toast is shown.
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						if (type == 0) {
							actlist.clear();
							actlist = result.data.activity_list;
						} else {
							actlist.addAll(result.data.activity_list);
						}

						// The adapter is created on the first success and reused afterwards,
						// receiving the current list through notifyChange.
						if (adapter == null) {
							adapter = new ActivityAdapter(context, actlist);
							plv.getRefreshableView().setAdapter(adapter);
						} else {
							adapter.notifyChange(actlist);
						}

						page_more = result.data.page_more;
						// Only "0" disables loading more; any other value, null included, enables
						// pull-up.
						if ("0".equals(page_more)) {
							plv.setPullLoadEnabled(false);
						} else {
							plv.setPullLoadEnabled(true);
						}
					} else {
						// Any rsp other than "succ" shows the server's message.
						MyToastUtils.showShortToast(context, result.msg);
					}

				}
			}
		}.executeProxy();
	}
	
	/**
	 * 获取收藏活动列表
	 * @param user_id
	 * @param type
	 */
	private void getCollList(final String user_id,final String page, final int type) {
		// Same flow as getActList, but the rows come from the user engine's list for the given
		// user_id and page.
		new HttpTask<Void, Void, ResultBean<ActivityListBean>>(context) {
			@Override
			protected ResultBean<ActivityListBean> doInBackground(Void... params) {
				return EngineManager.getUserEngine().getActList(user_id,page);
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(ResultBean<ActivityListBean> result) {
				plv.onPullUpRefreshComplete();
				plv.onPullDownRefreshComplete();
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					ActivityFragment.this.page--;
				}
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						if (type == 0) {
							actlist.clear();
							actlist = result.data.activity_list;
						} else {
							actlist.addAll(result.data.activity_list);
						}

						if (adapter == null) {
							adapter = new ActivityAdapter(context, actlist);
							plv.getRefreshableView().setAdapter(adapter);
						} else {
							adapter.notifyChange(actlist);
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
		}.executeProxy();
	}

}
