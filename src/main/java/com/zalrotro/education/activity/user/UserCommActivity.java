/*
 * Shows a pull-to-refresh list of talk entries for the member whose id arrives in the intent. init
 * reads that id and the stored user's id, wires pull-down to reload page 0 and pull-up to fetch
 * the next page, then loads page 0. getTalkList runs the request in the background; its callback
 * replaces or appends to talkList, creates the adapter once and later hands it the current list,
 * and enables pull-up only while the server's page_more is not "0". The page counter is shared by
 * both listeners and the callback.
 */
package com.zalrotro.education.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrotro.education.R;
import com.zalrotro.education.adapter.TalkListAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.TalkBean;
import com.zalrotro.education.bean.TalkListBean;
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
 * 用户点评
 * 
 */
public class UserCommActivity extends BaseActivity {

	/**
	 * Intent extra key under which the caller passes the member whose talks are listed.
	 */
	public static final String MEMBER_ID="member_id";
	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;

	@ViewInject(R.id.ivEdit)
	private ImageView ivEdit;
	private String memberId;
	private List<TalkBean> talkList = new ArrayList<TalkBean>();
	private TalkListAdapter adapter;
	/**
	 * Zero-based page index sent as a string; pull-down resets it to 0 and pull-up advances it.
	 */
	private int page = 0;
	/**
	 * Stays null when the local database holds no user, and requests then carry a null user id.
	 */
	private String user_id;
	/**
	 * Last page_more flag from the server; "0" switches pull-up loading off.
	 */
	private String page_more;


	@Override
	public void setLayout() {
		setContentView(R.layout.find_fragment);
	}

	@Override
	public void init(Bundle savedInstanceState) {

		ivEdit.setVisibility(View.GONE);
		memberId = this.getIntent().getStringExtra(MEMBER_ID);
		
		// Pull-up starts disabled and is turned on only after a page reports page_more other than
		// "0".
		plv.setPullLoadEnabled(false);
		plv.setPullRefreshEnabled(true);
		plv.setLastUpdatedLabel(EducationUtil.getStringDate());
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The indicator is closed before the request starts; onPostExecute closes both
				// indicators again when the result arrives.
				plv.onPullDownRefreshComplete();
				page = 0;
				getTalkList(user_id, memberId,page+"",0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				plv.onPullUpRefreshComplete();
				// The page is incremented before the request and taken back if the request fails,
				// so the next pull-up asks for the same page.
				page++;
				getTalkList(user_id, memberId,page+"",1);
			}
		});
		
        // 获取用户登录信息
		if(DbManager.getUserDao(UserCommActivity.this).getUser()!=null){
			user_id = DbManager.getUserDao(UserCommActivity.this).getUser().user_id;
		}
		getTalkList(user_id, memberId,page+"",0);

	}

	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * type 0 replaces the list with the result and type 1 appends to it; any other value also
	 * appends.
	 */
	private void getTalkList(final String user_id, final String member_id, final String page,
			final int type) {
		new HttpTask<Void, Void, ResultBean<TalkListBean>>(UserCommActivity.this) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<TalkListBean> doInBackground(Void... params) {
				return EngineManager.getTellEngine().getTalkList(user_id, member_id, page);
			}

			@Override
			protected void onPostExecute(ResultBean<TalkListBean> result) {
				plv.onPullUpRefreshComplete();
				plv.onPullDownRefreshComplete();
				// Only appends are rolled back: a failed pull-down leaves page at 0, which the
				// listener already set.
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					UserCommActivity.this.page--;
				}
				if (result != null) {
					if("succ".equals(result.rsp)){
						if(type == 0){
							// The old list is emptied and the field then points at the server's
							// list, so the adapter must be handed the new reference below.
							talkList.clear();
							talkList = result.data.talk_list;
						}else{
							talkList.addAll(result.data.talk_list);
						}
						// The adapter is built on the first success only; later results pass
						// talkList again because a replace swaps it for a different object.
						if(adapter == null){
							adapter = new TalkListAdapter(UserCommActivity.this, talkList);
							plv.getRefreshableView()
							.setAdapter(adapter);
						}else{
							adapter.notifyChange(talkList);
						}
						
						page_more = result.data.page_more;
		                if("0".equals(page_more)){
		                	plv.setPullLoadEnabled(false);
		                }else {
		                	plv.setPullLoadEnabled(true);
						}
					}else{
						// A rejected request shows the server message; a null result shows nothing
						// and leaves the list unchanged.
						MyToastUtils.showShortToast(UserCommActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();

	}

}
