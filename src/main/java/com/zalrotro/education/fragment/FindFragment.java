/*
 * Shows a pull-to-refresh list of talk items from the tell engine, and an edit button that opens
 * DynamicActivity for logged-in users. initData wires pull-down and pull-up paging and loads the
 * first page when the user is logged in. getTalkList's callback replaces or extends talkList,
 * drives one shared adapter, and on a tag_uncompleted reply offers to open PerfectTwoActivity.
 * Reloads from page 0 are also triggered by a matching activity result and by the UPDATE_FIND
 * broadcast, which re-reads the stored user first.
 */
package com.zalrotro.education.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.entrance.PerfectTwoActivity;
import com.zalrotro.education.activity.find.DynamicActivity;
import com.zalrotro.education.activity.home.CommentActivity;
import com.zalrotro.education.adapter.TalkListAdapter;
import com.zalrotro.education.base.BaseFragment;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.TalkBean;
import com.zalrotro.education.bean.TalkListBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.GeneralUtils;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;
import com.zalrotro.education.widget.MyAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class FindFragment extends BaseFragment {
	@ViewInject(R.id.ivEdit)
	private ImageView ivEdit;

	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;
	
	private GeneralUtils generalUtils;
	/**
	 * Replaced by the response's list on a first-page load and appended to on later pages.
	 */
	private List<TalkBean> talkList = new ArrayList<TalkBean>();
	private TalkListAdapter adapter;
	private String page_more;// 是否有更多数据 0否 1有
	/**
	 * Zero-based page last requested, shared by the listener, the reload triggers and the
	 * callback.
	 */
	private int page = 0;
	/**
	 * Set only after a successful login check or by the broadcast; until then requests carry a
	 * null user_id.
	 */
	private String user_id;
	
	/**
	 * Registered in the first onStart and unregistered in onDestroy, so it also hears broadcasts
	 * sent while another screen covers this one.
	 */
	MyBroadcastReceiver receiver;
	/**
	 * Action the receiver filters on; a broadcast with it reloads the list from page 0.
	 */
	public static final String UPDATE_FIND ="com.update.find"; //广播

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.find_fragment, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		generalUtils = new GeneralUtils(getActivity());
		// The refresh is wired whatever the login; the first load runs only if isLogin returns true,
		// else the UPDATE_FIND broadcast loads the list once the user has logged in.
		plv.setPullLoadEnabled(false);
		plv.setPullRefreshEnabled(true);
		plv.setLastUpdatedLabel(EducationUtil.getStringDate());
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				plv.setLastUpdatedLabel(EducationUtil.getStringDate());
				page = 0;
				// member_id is null in every call this fragment makes.
				getTalkList(user_id, null, page + "", 0);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The number is raised before the request; a failed one lowers it again.
				page = page + 1;
				getTalkList(user_id, null, page + "", 1);
			}
		});
		
		// The stored user id is read only inside this check, so a pull-down made while isLogin is
		// false sends a null user_id.
		if (generalUtils.isLogin("提示","使用该功能需要您成功登陆，现在就去登陆？")) {
			if (DbManager.getUserDao(context).getUser() != null) {
				user_id = DbManager.getUserDao(context).getUser().user_id;
			}
			getTalkList(user_id, null, page + "", 0);
		}
	}
	
	@Override
	public void setListener() {
		ivEdit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivEdit:
			// DynamicActivity is opened only when isLogin returns true.
			if (generalUtils.isLogin("提示","使用该功能需要您成功登陆，现在就去登陆？")) {
				Intent intent = new Intent(context, DynamicActivity.class); 
				context.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 with result 1 reloads the list from the first page.
		if (requestCode == 0 && resultCode == CommentActivity.TALK_COMM_CODE) {
			page = 0;
			getTalkList(user_id, null, page + "", 0);
		}
	}
	
	private void getTalkList(final String user_id,final String member_id,final String page,
			final int type) {
		// type 0 is a first-page reload and 1 a load-more.
		new HttpTask<Void, Void, ResultBean<TalkListBean>>(context) {
			@Override
			protected ResultBean<TalkListBean> doInBackground(Void... params) {
				return EngineManager.getTellEngine().getTalkList(user_id, member_id, page);
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(ResultBean<TalkListBean> result) {
				plv.onPullUpRefreshComplete();
				plv.onPullDownRefreshComplete();
				// A failed or null load-more rolls back page: a failed page 2 returns it to 1, so
				// the next pull asks for 2 again.
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					FindFragment.this.page--;
				}
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						if (type == 0) {
							talkList.clear();
							talkList = result.data.talk_list;
						} else {
							talkList.addAll(result.data.talk_list);
						}

						if (adapter == null) {
							// Built with the hosting activity once; later results go through
							// notifyChange.
							adapter = new TalkListAdapter(getActivity(), talkList);
							plv.getRefreshableView().setAdapter(adapter);
						} else {
							adapter.notifyChange(talkList);
						}
						
						page_more = result.data.page_more;
						// Only "0" turns off loading more; any other value, null included, turns
						// it on.
						if ("0".equals(page_more)) {
							plv.setPullLoadEnabled(false);
						} else {
							plv.setPullLoadEnabled(true);
						}
					} else if ("tag_uncompleted".equals(result.rsp)) {
						// The confirm button opens PerfectTwoActivity with PERFECT_CODE 1; the
						// cancel button has no listener of its own.
						MyAlertDialog dialog = new MyAlertDialog(getActivity());
						dialog.builder().setTitle("提示").setMsg("请先完善我的标签？")
								.setPositiveButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(),
												PerfectTwoActivity.class);
										intent.putExtra(PerfectTwoActivity.PERFECT_CODE, 1);
										getActivity().startActivity(intent);
									}
								}).setNegativeButton("取消", null).show();
						
					} else {
						// Any other non-success rsp shows the server's message; a null result
						// shows nothing.
						MyToastUtils.showShortToast(context, result.msg);
					}

				}
			}
		}.executeProxy();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field after unregistering keeps the unregister from running twice and lets
		// a later onStart register a new receiver.
		if (receiver!=null) {
			context.unregisterReceiver(receiver);
			receiver=null;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (receiver ==null) {
			receiver=new MyBroadcastReceiver();
			IntentFilter filter = new IntentFilter(UPDATE_FIND);
			context.registerReceiver(receiver, filter);
		}
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The user id is re-read on each broadcast, so a user stored after initData is picked
			// up before the list restarts at page 0.
			if (DbManager.getUserDao(context).getUser() != null) {
				user_id = DbManager.getUserDao(context).getUser().user_id;
			}
			page = 0;
			getTalkList(user_id, null, page + "", 0);
		}
	}
}
