/*
 * Lets the user search for groups by a typed number, join one from the results, and then opens a
 * group chat for it. A search starts from the search icon or from Enter in the field, runs
 * findGroup off the main thread, and fills the list through GroupAdapter. The adapter is created
 * on the first successful result and refreshed on later ones. Tapping a row asks for confirmation
 * and joins the chat group whose id that row holds. It then broadcasts GroupFragment.UPDATE_GROUP
 * and starts ChatActivity in group mode for that id.
 */
package com.zalrotro.education.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.chat.ChatActivity;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.GroupBean;
import com.zalrotro.education.bean.GroupListbean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.fragment.GroupFragment;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.RoundedImageView;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;
import com.zalrotro.education.widget.ClearEditText;
import com.zalrotro.education.widget.MyAlertDialog;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 群组招募
 *
 */
public class GroupActivity extends BaseActivity {
	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;
	@ViewInject(R.id.etSearch)
	private ClearEditText etSearch;
	@ViewInject(R.id.ivSearch)
	private ImageView ivSearch;
	/**
	 * Used only to hide the soft keyboard after an Enter search.
	 */
	InputMethodManager imm;
	/**
	 * Stays null until the first successful search, so the row-tap handler only runs once it
	 * exists.
	 */
	GroupAdapter adapter;
	
	@Override
	public void setLayout() {
		setContentView(R.layout.activity_group);
		
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// Looked up from the search field's context, so etSearch must already be injected when
		// init runs.
		imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		setTopTitle("群组招募");
		setBack();
		// Both pull gestures are off, so the list changes only through searches.
		plv.setPullLoadEnabled(false);
		plv.setPullRefreshEnabled(false);
		plv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				MyAlertDialog dialog = new MyAlertDialog(GroupActivity.this);
				dialog.builder().setTitle("提示").setMsg("是否加入群组？").setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// The group id comes from the adapter row at the clicked position. A
							// join failure is shown, and the chat is not opened.
							EMGroupManager.getInstance().joinGroup(adapter.getItem(position).hx_group_id);
							sendBroadcast(new Intent(GroupFragment.UPDATE_GROUP));
						} catch (EaseMobException e) {
							e.printStackTrace();
							MyToastUtils.showShortToast(GroupActivity.this, "加入群组失败");
							return;
						}
						// Reached only when joinGroup threw nothing; the row's group id is passed
						// as groupId along with the group chat type.
						Intent i = new Intent(GroupActivity.this,ChatActivity.class);
						i.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
						i.putExtra("groupId",adapter.getItem(position).hx_group_id);
						startActivity(i);
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		

        etSearch.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only Enter's key-down with a non-blank query is consumed. Any other key, or
                // Enter on an empty field, returns false so the field handles it normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    String group_sn = etSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(group_sn))
                    {
						findGroup(group_sn);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
	}

	@Override
	public void setListener() {
		ivSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		case R.id.ivSearch:
			String group_sn = etSearch.getText().toString().trim();
			if(!TextUtils.isEmpty(group_sn)){
				findGroup(group_sn);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Queries the group engine for group_sn in the background. On a "succ" result it shows the
	 * returned group_list; when that list is null or empty, a not-found toast appears and the list
	 * shows no rows. A null result or any other rsp leaves the list unchanged and shows nothing.
	 */
	private void findGroup(final String group_sn){
		new HttpTask<Void, Void, ResultBean<GroupListbean>>(GroupActivity.this) {
			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected ResultBean<GroupListbean> doInBackground(Void... params) {
				return EngineManager.getGroupEngine().findGroup(group_sn);
			}

			@Override
			protected void onPostExecute(ResultBean<GroupListbean> result) {
				if(result != null){
					if("succ".equals(result.rsp)){
						List<GroupBean> list = result.data.group_list;
						if(list==null||list.size()==0){
							MyToastUtils.showShortToast(GroupActivity.this,"没有找到相关内容");
						}
						if(adapter==null){
							adapter = new GroupAdapter(list);
							plv.getRefreshableView().setAdapter(adapter);
						}else{
							adapter.notifyChange(list);
						}
					}
				}
			}
		}.executeProxy();
	}
	
	class GroupAdapter extends BaseAdapter{
		
		private List<GroupBean> list;
		/**
		 * A null list is allowed here; getCount then reports 0 rows.
		 */
		public GroupAdapter(List<GroupBean> list){
			this.list = list;
		}
		/**
		 * Replaces the shown rows with the latest search results; the adapter keeps the caller's
		 * list reference rather than a copy of it.
		 */
		public void notifyChange(List<GroupBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public GroupBean getItem(int position) {
			// Unlike getCount, this reads the list directly, so it needs a non-null list that
			// holds position.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Builds a fresh row view on every call; convertView is not reused.
			View view = View.inflate(GroupActivity.this, R.layout.group_item, null);
			RoundedImageView riv = (RoundedImageView) view.findViewById(R.id.rivHead);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			TextView tvSign = (TextView) view.findViewById(R.id.tvSign);
			// The avatar path is appended to a fixed image host prefix, and default_avatar shows
			// until the image loads.
			Picasso.with(GroupActivity.this).load("http://img.school.example"+list.get(position).avatar).placeholder(R.drawable.default_avatar).into(riv);
			tvName.setText(list.get(position).name);
			tvSign.setText(list.get(position).brief);
			return view;
		}
		
	}
	
}
