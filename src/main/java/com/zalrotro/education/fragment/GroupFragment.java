/*
 * Shows the signed-in user's chat groups in a pull-to-refresh list and opens a group chat when a
 * row is tapped. initData sets up the title bar, the refresh listener and row taps, and fills the
 * list from EMGroupManager.getAllGroups. A pull-down and an UPDATE_GROUP broadcast each rebuild
 * the adapter the same way. Because all three refresh paths and the row click handler share the
 * grouplist and groupAdapter fields, a tap always resolves against the newest adapter. The right
 * title button opens GroupActivity after a login check.
 */
package com.zalrotro.education.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.chat.ChatActivity;
import com.zalrotro.education.activity.group.GroupActivity;
import com.zalrotro.education.adapter.GroupAdapter;
import com.zalrotro.education.base.BaseFragment;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.GeneralUtils;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class GroupFragment extends BaseFragment {
	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.tvRight)
	private TextView tvRight;
	@ViewInject(R.id.rlBack)
	private RelativeLayout rlBack;

	private GroupAdapter groupAdapter;
	protected List<EMGroup> grouplist;
	private GeneralUtils generalUtils;
	/**
	 * Action the receiver listens for; any broadcast with this action makes the fragment read the
	 * groups again and replace the list's adapter.
	 */
	public static final String UPDATE_GROUP = "com.update.group";
	/**
	 * Null until onStart first registers it, and null again once onDestroy unregisters it, so the
	 * field also records whether a registration is live.
	 */
	MyBroadcastReceiver receiver;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.group_fragment, null);

		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// When the saved state carries isConflict as true, none of the setup below runs, so the
		// list gets no adapter, refresh listener or click listener.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
		} else {
			// 初始化数据
			tvTitle.setText("群组");
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText("找群");
			rlBack.setVisibility(View.GONE);
			generalUtils = new GeneralUtils(getActivity());

			// Refresh and row taps are wired whatever the login; the groups are read only if isLogin
			// returns true, else by the UPDATE_GROUP broadcast once the user has logged in.
			// 不允许上拉加载
			plv.setPullLoadEnabled(false);
			// 允许下拉刷新
			plv.setPullRefreshEnabled(true);
			// 设置刷新时间
			plv.setLastUpdatedLabel(EducationUtil.getStringDate());
			// 下拉刷新
			plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// 获取更新时间
					plv.setLastUpdatedLabel(EducationUtil.getStringDate());
					// Each refresh builds a new adapter instead of updating the old one, which is
					// why the click handler reads the groupAdapter field at tap time rather than
					// capturing an adapter.
					grouplist = EMGroupManager.getInstance().getAllGroups();
					groupAdapter = new GroupAdapter(context, 1, grouplist);
					plv.getRefreshableView().setAdapter(groupAdapter);
					groupAdapter.notifyDataSetChanged();
					// The group list is read on this same thread before this call, so the refresh
					// indicator is closed right after the new adapter is set.
					plv.onPullDownRefreshComplete();

				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
				}
			});
			if (generalUtils.isLogin("提示", "使用该功能需要您成功登陆，现在就去登陆？")) {
				// 获取当前用户的所有群
				grouplist = EMGroupManager.getInstance().getAllGroups();
				groupAdapter = new GroupAdapter(context, 1, grouplist);
				plv.getRefreshableView().setAdapter(groupAdapter);
			}

			plv.getRefreshableView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// 进入聊天页面
							Intent intent = new Intent(context,
									ChatActivity.class);
							// 群聊
							intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
							// Looks up the tapped row in whatever adapter the field holds at that
							// moment; with no adapter set the list has no rows, so this is not
							// reached.
							intent.putExtra("groupId", groupAdapter
									.getItem(position).getGroupId());
							startActivityForResult(intent, 0);
						}
					});
		}

	}

	@Override
	public void setListener() {
		tvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRight:

			// Uses the same title and message as the check in initData, so finding groups is
			// offered only when isLogin returns true.
			if (generalUtils.isLogin("提示", "使用该功能需要您成功登陆，现在就去登陆？")) {
				// 找群
				Intent intent = new Intent(context, GroupActivity.class);
				context.startActivity(intent);
			}
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The context here is onReceive's parameter, which shadows the fragment's context
			// field, so the adapter is built with the context the broadcast was delivered on.
			grouplist = EMGroupManager.getInstance().getAllGroups();
			groupAdapter = new GroupAdapter(context, 1, grouplist);
			plv.getRefreshableView().setAdapter(groupAdapter);
			groupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			// Unregisters through the same context field that onStart registered with, then clears
			// the field so a later onStart would register afresh.
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart can run many times while onDestroy unregisters once, so the receiver is
		// registered only when it is made; it stays registered while stopped.
		if (receiver == null) {
			receiver = new MyBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(UPDATE_GROUP);
			context.registerReceiver(receiver, intentFilter);
		}
	}

}
