/*
 * Shows a pull-to-refresh list of loan plans that the user engine fetches one page at a time. init
 * reads the stored user id, turns pull-up loading off and requests page 0. A pull-down resets the
 * page counter to 0 and replaces the list, while a pull-up increments the counter and appends to
 * it. Each response stops both refresh indicators and rolls the counter back if a load-more fails.
 * It creates the adapter on the first success and enables or disables pull-up loading from the
 * server's page_more flag.
 */
package com.zalrotro.education.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalrotro.education.R;
import com.zalrotro.education.adapter.PlanListAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.PlanBean;
import com.zalrotro.education.bean.PlanListBean;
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

public class PlanActivity extends BaseActivity {
	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;

	/**
	 * Holds the rows the adapter shows; on a refresh it is replaced by the server's list, and the
	 * adapter receives the new reference through notifyChange.
	 */
	private List<PlanBean> planList = new ArrayList<PlanBean>();
	/**
	 * Zero-based index of the last page requested; after two successful pull-ups it is 2, and a
	 * failed pull-up moves it back.
	 */
	private int page = 0;
	private PlanListAdapter adapter;
	private String user_id;
	private String page_more;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_plan);

	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTopTitle("贷款方案");
		setBack();
		// With no stored user, user_id stays null and the list request is still sent with it.
		if (DbManager.getUserDao(this).getUser() != null) {

			user_id = DbManager.getUserDao(this).getUser().user_id;
		}

		// Pull-up loading stays off until a successful response reports a page_more other than
		// "0".
		plv.setPullLoadEnabled(false);
		plv.setPullRefreshEnabled(true);
		plv.setLastUpdatedLabel(EducationUtil.getStringDate());
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;
				getPlanList(user_id, page + "", 0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getPlanList(user_id, page + "", 1);
			}

		});

		getPlanList(user_id, page + "", 0);
	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 贷款方案列表
	 * 
	 * @param user_id
	 * @param page
	 */
	private void getPlanList(final String user_id, final String page, final int type) {
		// type 0 replaces the list with the returned page, and type 1 appends the returned page to
		// the list.
		new HttpTask<Void, Void, ResultBean<PlanListBean>>(PlanActivity.this) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<PlanListBean> doInBackground(Void... params) {
				return EngineManager.getUserEngine().getPlanList(user_id, page);
			}

			@Override
			protected void onPostExecute(ResultBean<PlanListBean> result) {
				// Either gesture may have started this request, so both indicators are stopped
				// before the result is examined.
				plv.onPullUpRefreshComplete();
				plv.onPullDownRefreshComplete();
				// Example: page is 1, a pull-up sets it to 2, and the request returns null or a
				// non-succ rsp; page goes back to 1, so the next pull-up asks for page 2 again. A
				// null result gives no toast.
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					PlanActivity.this.page--;
				}
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						if (type == 0) {
							planList.clear();
							planList = result.data.loan_list;
						} else {
							planList.addAll(result.data.loan_list);
						}
						// The adapter is created once; every later success hands it the current
						// list instead.
						if (adapter == null) {
							adapter = new PlanListAdapter(PlanActivity.this, planList);
							plv.getRefreshableView().setAdapter(adapter);
						} else {
							adapter.notifyChange(planList);
						}
						page_more = result.data.page_more;
						// Only the exact string "0" disables pull-up; any other value, null
						// included, enables it.
						if ("0".equals(page_more)) {
							plv.setPullLoadEnabled(false);
						} else {
							plv.setPullLoadEnabled(true);
						}
					} else {
						MyToastUtils.showShortToast(PlanActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}

}
