/*
 * Shows a list of chat groups, filling each row's avatar, name and brief from the app's own server
 * by group id. getView looks up the row views, tags the name view with the group id and calls
 * getGroup, whose callback writes into the row only while that tag still matches. Tapping the
 * avatar opens GroupDetailsActivity with the group's id.
 */
package com.zalrotro.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.chat.GroupDetailsActivity;
import com.zalrotro.education.bean.GroupListbean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.view.RoundedImageView;
import com.easemob.chat.EMGroup;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GroupAdapter extends ArrayAdapter<EMGroup>{

	
	private  Context context;
	private  List<EMGroup> groups;
	private LayoutInflater inflater;
	
    private String newGroupText;
	/**
	 * The same list goes to ArrayAdapter and into groups, so getItem(position) and
	 * groups.get(position) read the same entries.
	 */
	public GroupAdapter(Context context, int res, List<EMGroup> groups) {
		super(context, res, groups);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.groups = groups;
		newGroupText = context.getResources().getString(R.string.The_new_group_chat);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			// Only the inflated layout is reused; no holder is kept, so views are looked up again
			// on each bind.
			convertView = inflater.inflate(R.layout.row_group, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView sign = (TextView) convertView.findViewById(R.id.sign);
		RoundedImageView riv = (RoundedImageView)convertView.findViewById(R.id.avatar);
		// A request runs every time a row is drawn, including when a recycled view is reused; the
		// name view is tagged with the group id, so a late response for an old position is dropped.
		name.setTag(groups.get(position).getGroupId());
		getGroup(groups.get(position).getGroupId(),riv,name,sign);
		riv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GroupDetailsActivity.class);
				// The id is read when the avatar is tapped, through the position captured at bind
				// time.
				intent.putExtra("groupId", getItem(position).getGroupId());
		        context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}
	
	/**
	 * Fetches one group's details in the background. A null result, a rejection or a tag mismatch
	 * leaves the row showing whatever it held before.
	 */
	private void getGroup(final String hx_group_id,final RoundedImageView riv,final TextView name,final TextView sign){
		new HttpTask<Void, Void, ResultBean<GroupListbean>>(context) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<GroupListbean> doInBackground(Void... params) {
				return EngineManager.getGroupEngine().getGroup(hx_group_id);
			}

			@Override
			protected void onPostExecute(ResultBean<GroupListbean> result) {

				if (result != null) {
					if("succ".equals(result.rsp) && hx_group_id.equals(name.getTag())){
						
						// The avatar path is appended to the fixed host, with group_icon shown
						// while it loads.
						Picasso.with(context).load("http://app.eduapp.example"+result.data.group_info.avatar)
						.placeholder(R.drawable.group_icon).into(riv);
						name.setText(result.data.group_info.name);
						sign.setText(result.data.group_info.brief);
					}
				}
			}
		}.executeProxy();
		
	}
}
