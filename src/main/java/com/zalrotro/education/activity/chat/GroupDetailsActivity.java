package com.zalrotro.education.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.GroupListbean;
import com.zalrotro.education.bean.HxUserBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.SpeakBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
	private MemberAdapter adapter;
	/** 正在向服务器获取资料的账号，每个只取一次 */
	private Set<String> loadingUsers = new HashSet<String>();

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_group_details);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTopTitle("群资料");
		setBack();
		groupId = getIntent().getStringExtra("groupId");
		EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
		members = group == null ? new ArrayList<String>() : group.getMembers();
		adapter = new MemberAdapter();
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
				if (result != null && "succ".equals(result.rsp)) {
					Picasso.with(GroupDetailsActivity.this).load("http://app.eduapp.example" + result.data.group_info.avatar)
							.placeholder(R.drawable.group_icon).into(ivAvatar);
					tvGroupName.setText(result.data.group_info.name);
					tvBrief.setText(result.data.group_info.brief);
				}
			}
		}.executeProxy();
	}

	/**
	 * 从服务器获取成员的昵称和头像，存入本地缓存后刷新
	 */
	private void loadUser(final String hx_name) {
		if (!loadingUsers.add(hx_name)) {
			return;
		}
		new HttpTask<Void, Void, ResultBean<SpeakBean>>(this) {

			@Override
			protected ResultBean<SpeakBean> doInBackground(Void... params) {
				return EngineManager.getGroupEngine().getSpeak(hx_name);
			}

			@Override
			protected void onPostExecute(ResultBean<SpeakBean> result) {
				if (result != null && "succ".equals(result.rsp)) {
					DbManager.getHxDao(getApplicationContext()).addHxUser(result.data.speaker_info);
					adapter.notifyDataSetChanged();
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
				convertView = getLayoutInflater().inflate(R.layout.grid, parent, false);
			}
			ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
			String member = getItem(position);
			HxUserBean hb = DbManager.getHxDao(getApplicationContext()).findUser(member);
			if (hb == null) {
				tvName.setText(member);
				ivAvatar.setImageResource(R.drawable.default_avatar);
				loadUser(member);
			} else {
				tvName.setText(TextUtils.isEmpty(hb.nickname) ? member : hb.nickname);
				Picasso.with(GroupDetailsActivity.this).load("http://app.eduapp.example" + hb.avatar)
						.placeholder(R.drawable.default_avatar).into(ivAvatar);
			}
			return convertView;
		}
	}

}
