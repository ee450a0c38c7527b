/*
 * Shows a paged member list with a member count, an activity count and an invitation code, all
 * fetched from the user engine. init reads the stored user id, sets up the pull-to-refresh list
 * and loads page 0. Pull-down, pull-up and the search button all go through getAgentListBean,
 * which shares the page, list, adapter and listKeyWords fields with them. A type 0 request
 * replaces the list and the header values, and a type 1 request appends rows. The page_more value
 * in each reply decides whether pull-up loading stays enabled.
 */
package com.zalrotro.education.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.activity.ActivityManagerActivity;
import com.zalrotro.education.adapter.AgentUserAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.AgentBean;
import com.zalrotro.education.bean.AgentListBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;
import com.zalrotro.education.widget.ClearEditText;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ManagerActivity
 * @Description: 管理中心
 *
 */
public class ManagerActivity extends BaseActivity {

	@ViewInject(R.id.rlBack)
	private RelativeLayout rlBack;
	@ViewInject(R.id.rlCheck)
	private RelativeLayout rlCheck;
	@ViewInject(R.id.tvMNum)
	private TextView tvMnum;
	@ViewInject(R.id.tvActNum)
	private TextView tvActNum;
	@ViewInject(R.id.tvCode)
	private TextView tvCode;
	@ViewInject(R.id.etSearch)
	private ClearEditText etSearch;
	@ViewInject(R.id.ivSearch)
	private ImageView ivSearch;
	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;
	/**
	 * Stays null when no user is stored; requests are then sent with a null id.
	 */
	private String user_id;
	/**
	 * Zero-based page index, sent as a string. A failed append decrements it again, so it names
	 * the last page actually loaded.
	 */
	private int page;
	private AgentListBean alb;
	private String page_more;
	/**
	 * The key words of the search that filled the list; pulls repeat them.
	 */
	private String listKeyWords;
	private AgentUserAdapter adapter;
	List<AgentBean> list = new ArrayList<AgentBean>();

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_manager);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		if (DbManager.getUserDao(this).getUser() != null) {
			this.user_id = DbManager.getUserDao(this).getUser().user_id;
		}
		// Pull-up starts disabled and is turned on only after a reply reports more pages.
		plv.setPullLoadEnabled(false);
		plv.setPullRefreshEnabled(true);
		plv.setLastUpdatedLabel(EducationUtil.getStringDate());
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Refresh resets to the first page and repeats the last search.
				page = 0;
				getAgentListBean(user_id, page + "", listKeyWords, 0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The index advances before the request and is taken back if the request fails.
				page++;
				getAgentListBean(user_id, page + "", listKeyWords, 1);
			}
		});
		// The first load passes null key words, so listKeyWords stays null until a search
		// succeeds.
		getAgentListBean(user_id, page + "", null, 0);
	}

	@Override
	public void setListener() {
		rlBack.setOnClickListener(this);
		rlCheck.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		case R.id.rlCheck:
			Intent intent = new Intent(ManagerActivity.this, ActivityManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.ivSearch:
			// A blank search field does nothing, and the list keeps its current filter.
			if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
				page = 0;
				getAgentListBean(user_id, page + "", etSearch.getText().toString().trim(), 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获得代理人员列表
	 * 
	 * @param key_words
	 *            搜索字段
	 */
	private void getAgentListBean(final String user_id, final String page,
			final String key_words, final int type) {
		// type 0 loads the given page in place of the list, and type 1 appends it. For example, if
		// pull-up has moved page from 1 to 2 and the call fails, page goes back to 1, so the next
		// pull asks for page 2 again.
		new HttpTask<Void, Void, ResultBean<AgentListBean>>(this) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<AgentListBean> doInBackground(Void... params) {
				return EngineManager.getUserEngine().getAgencyList(user_id, page, key_words);
			}

			@Override
			protected void onPostExecute(ResultBean<AgentListBean> result) {
				// Both completion calls run on every reply, so whichever indicator was spinning
				// stops, even on failure.
				plv.onPullDownRefreshComplete();
				plv.onPullUpRefreshComplete();
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					ManagerActivity.this.page--;
				}
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						if (type == 0) {
							// alb holds the latest type 0 reply only; appended pages do not update
							// the header counts or the code.
							alb = result.data;
							tvMnum.setText(alb.member_num + "位");
							tvActNum.setText(alb.activity_num);
							tvCode.setText("邀请码：" + alb.invitation_code);
							list.clear();
							// A type 0 load puts in a different list object. This is why an
							// existing adapter is handed the current list through notifyChange
							// rather than only being told to redraw.
							list = alb.member_list;
							// listKeyWords changes only when a type 0 load succeeds, so a failed
							// search leaves later pulls repeating the previous filter.
							listKeyWords = key_words;
						} else{
							list.addAll(result.data.member_list);
						}
						if(adapter == null){
							adapter = new AgentUserAdapter(ManagerActivity.this, list);
							plv.getRefreshableView().setAdapter(adapter);
						}else{
							adapter.notifyChange(list);
						}
						page_more = result.data.page_more;
						// A page_more of "0" disables pull-up. Any other value, null included,
						// enables it.
						if("0".equals(page_more)){
							plv.setPullLoadEnabled(false);
						}else{
							plv.setPullLoadEnabled(true);
						}
					} else {
						// For a null reply nothing is shown; only the page rollback above happens.
						MyToastUtils.showShortToast(ManagerActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}
}
