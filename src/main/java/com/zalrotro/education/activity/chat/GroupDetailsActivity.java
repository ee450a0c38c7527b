/*
 * Shows a group's profile screen with its avatar, name and brief, and a grid of its members. The
 * member list comes from the chat SDK's local copy of the group, and each member's name and avatar
 * are filled by ChatActivity.HxUsers, which caches them and refreshes the grid after each fetch.
 * The group's name, brief and avatar are requested from the server once in init.
 */
package com.zalrotro.education.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.GroupListbean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组招募--群详情
 *
 */
public class GroupDetailsActivity extends BaseActivity{

	@ViewInject(R.id.avatar)
	private ImageView ivAvatar;
	@ViewInject(R.id.group_name)
	private TextView tvGroupName;
	@ViewInject(R.id.tvBrief)
	private TextView tvBrief;
	@ViewInject(R.id.gridview)
	private GridView gridview;

	private String groupId;
	/** 群成员的聊天账号 */
	private List<String> members;
	/**
	 * Uses ChatActivity's name and avatar cache, so members already seen in a chat show at once.
	 */
	private ChatActivity.HxUsers users;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_group_details);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTopTitle("群资料");
		setBack();
		groupId = getIntent().getStringExtra("groupId");
		// If the SDK does not know the group, the empty list leaves the grid empty rather than
		// failing in getCount.
		EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
		members = group == null ? new ArrayList<String>() : group.getMembers();
		MemberAdapter adapter = new MemberAdapter();
		// Created after the adapter, which it refreshes when a member's data arrives.
		users = new ChatActivity.HxUsers(this, adapter);
		gridview.setAdapter(adapter);
		getGroup();
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 群名称、简介和头像来自服务器
	 */
	private void getGroup() {
		new HttpTask<Void, Void, ResultBean<GroupListbean>>(this) {

			@Override
			protected ResultBean<GroupListbean> doInBackground(Void... params) {
				return EngineManager.getGroupEngine().getGroup(groupId);
			}

			@Override
			protected void onPostExecute(ResultBean<GroupListbean> result) {
				// Only a "succ" reply fills the header. Otherwise the views keep their layout
				// defaults.
				if (result != null && "succ".equals(result.rsp)) {
					Picasso.with(GroupDetailsActivity.this).load(ConstantValue.BASE_URL + result.data.group_info.avatar)
							.placeholder(R.drawable.group_icon).into(ivAvatar);
					tvGroupName.setText(result.data.group_info.name);
					tvBrief.setText(result.data.group_info.brief);
				}
			}
		}.executeProxy();
	}

	/**
	 * 群成员：头像和昵称
	 */
	private class MemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public String getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Grid cells are inflated once and then recycled. The views found inside are
				// refilled on every call.
				convertView = getLayoutInflater().inflate(R.layout.grid, parent, false);
			}
			// The member's raw account is shown until HxUsers has a cached nickname for it.
			users.show(getItem(position), (TextView) convertView.findViewById(R.id.tv_name),
					(ImageView) convertView.findViewById(R.id.iv_avatar));
			return convertView;
		}
	}

}
