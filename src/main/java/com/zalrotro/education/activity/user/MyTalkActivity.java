/*
 * Shows the signed-in user's own talks in a pull-to-refresh list, fetched page by page from the
 * user engine. init reads the user id from the local user store and loads page 0. Pulling down
 * resets to page 0 and replaces the list; pulling up requests the next page and appends it. In
 * getMyTalk, type 0 means replace and type 1 means append. The page counter, talk list and adapter
 * are shared by the refresh listener, the request callbacks and the delete flow, and a successful
 * delete reloads from page 0.
 */
package com.zalrotro.education.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.find.ExclDetailActivity;
import com.zalrotro.education.activity.find.ImagePagerActivity;
import com.zalrotro.education.activity.home.CommentActivity;
import com.zalrotro.education.adapter.GvUrlAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.TalkBean;
import com.zalrotro.education.bean.TalkListBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.MyLogUtils;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.GridViewFocusView;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;
import com.zalrotro.education.widget.MyAlertDialog;
import com.zalrotro.education.widget.ShareDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyTalkActivity extends BaseActivity {

	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;
	
	/**
	 * Created by the first successful load; later loads hand it the current list through
	 * notifyChange.
	 */
	private MyAdapter adapter;
	/**
	 * Holds the talks on screen; a replace load swaps in the response's list object, an append
	 * load adds to it.
	 */
	private List<TalkBean> talkList = new ArrayList<TalkBean>();
	/**
	 * Zero-based index of the last page requested; set back to 0 for every full reload.
	 */
	private int page = 0;
	/**
	 * Stays null when no user is stored locally, and is then still passed to the requests.
	 */
	private String user_id;
	/**
	 * Last page_more flag from the server; only the value "0" turns pull-up loading off.
	 */
	private String page_more;
	@Override
	public void setLayout() {
		this.setContentView(R.layout.activity_my_talk);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		this.setTopTitle("我的说说");
		this.setBack();
		// Pull-up starts disabled and is turned on only once a response reports more pages.
		plv.setPullLoadEnabled(false);
		plv.setPullRefreshEnabled(true);
		plv.setLastUpdatedLabel(EducationUtil.getStringDate());
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				plv.setLastUpdatedLabel(EducationUtil.getStringDate());
				page = 0;
				getMyTalk(user_id, page, 0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is advanced before the request and taken back if the request fails, so the
				// next pull-up asks for the same page.
				page++;
				getMyTalk(user_id, page, 1);
			}
			
		});
		
		if (DbManager.getUserDao(this).getUser() != null) {
			user_id = DbManager.getUserDao(this).getUser().user_id;
		}
		// First load, page 0 in replace mode.
		getMyTalk(user_id, page,0);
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
	 * Fetches one page off the UI thread and applies it on the UI thread. Example: with pages 0
	 * and 1 shown, a pull-up raises page to 2; if that request fails or returns null, page drops
	 * back to 1, so the next pull-up retries page 2.
	 */
	private void getMyTalk(final String user_id,final int page,final int type){
		new HttpTask<Void, Void, ResultBean<TalkListBean>>(this){

			@Override
			protected ResultBean<TalkListBean> doInBackground(Void... params) {
				return EngineManager.getUserEngine().getMyTalkList(user_id, page);
			}

			@Override
			protected void onPostExecute(ResultBean<TalkListBean> result) {
				// Both refresh indicators are ended whichever gesture started the request, and
				// before the result is checked, so a null or failed result still stops the
				// spinner.
				plv.onPullUpRefreshComplete();
				plv.onPullDownRefreshComplete();
				// Only append requests move page forward before the call, so only they are rolled
				// back here.
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					MyTalkActivity.this.page--;
				}
				// A null result ends without any toast.
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						if (type == 0) {
							talkList.clear();
							// The replace path points talkList at the response's own list rather
							// than copying into the old one.
							talkList = result.data.talk_list;
						}else {
							talkList.addAll(result.data.talk_list);
						}
						// The first success binds the adapter to the list view; later ones pass
						// the current list object so the adapter follows a replaced list.
						if (adapter == null) {
							adapter = new MyAdapter(MyTalkActivity.this, talkList);
							plv.getRefreshableView().setAdapter(adapter);
						}else {
							adapter.notifyChange(talkList);
						}
						page_more = result.data.page_more;
						// Any value other than "0", including null, leaves pull-up loading
						// enabled.
						if ("0".equals(page_more)) {
							plv.setPullLoadEnabled(false);
						}else {
							plv.setPullLoadEnabled(true);
						}
					}else {
						MyToastUtils.showShortToast(MyTalkActivity.this, result.msg);
					}
				}
			}

			@Override
			protected void onPreExecute() {
				
			}
			
		}.executeProxy();
	}
	
	/**
	 * Deletes one talk on the server and, on success, reloads from page 0 in replace mode so the
	 * list and paging start over; a failure or null result changes nothing on screen.
	 */
	private void toDeleteMyTalk(final String user_id,final String talk_id){
		new HttpTask<Void, Void, ResultBean<Object>>(this){

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getUserEngine().deleteMyTalk(user_id, talk_id);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						page = 0;
						getMyTalk(user_id, page,0);
					}
				}
			}
			
		}.executeProxy();
	}
	
	/**
	 * Binds TalkBean rows to lv_mytalk_item through its own list reference, which notifyChange
	 * swaps.
	 */
	class MyAdapter extends BaseAdapter{

		private Context context;
		private List<TalkBean> list;
		
		
		public MyAdapter(Context context,List<TalkBean> list) {
			super();
			this.context = context;
			this.list = list;
		}
		
		public void notifyChange(List<TalkBean> list){
			this.list = list;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position, not the talk; the click handlers read the talk from the list
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through the ViewHolder kept as the view tag, and sets every click listener
		 * again on each call so a recycled row acts on the talk now at this position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,R.layout.lv_mytalk_item, null);
				viewHolder.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
				viewHolder.ivComment = (ImageView)convertView.findViewById(R.id.ivComm);
				viewHolder.rlTalk = (RelativeLayout)convertView.findViewById(R.id.rlTalk);
				viewHolder.gvPhoto = (GridViewFocusView)convertView.findViewById(R.id.gvPhoto);
				viewHolder.tvCommName = (TextView)convertView.findViewById(R.id.tvCommName);
				viewHolder.tvCommCount = (TextView)convertView.findViewById(R.id.tvCommCount);
				viewHolder.ivForward = (ImageView)convertView.findViewById(R.id.ivForward);
				viewHolder.tvDelete = (TextView)convertView.findViewById(R.id.tvDelete);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.tvContent.setText(list.get(position).title);
			viewHolder.tvCommName.setText(list.get(position).collect_member);
			// Shows collected_num inside the comment-count sentence.
			viewHolder.tvCommCount.setText("等"+list.get(position).collected_num+"人评论过");
			
			viewHolder.ivComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CommentActivity.class);
					intent.putExtra(CommentActivity.COMMID, list.get(position).talk_id);
					intent.putExtra(CommentActivity.COMMCODE, CommentActivity.TALK_COMM_CODE);
					// Started from the activity with request code 0.
					startActivityForResult(intent, 0);
				}
			});
			viewHolder.rlTalk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends the close-menu broadcast before opening the detail screen.
					context.sendBroadcast(new Intent("com.close.menu"));
					Intent intent = new Intent(context,ExclDetailActivity.class);
					intent.putExtra(ExclDetailActivity.TALK_ID, list.get(position).talk_id);
					context.startActivity(intent);
				}
			});
			// The photo grid is given a new adapter when the talk has images; a recycled row for a
			// talk without images has its grid emptied.
			if (list.get(position).img_list != null && list.get(position).img_list.size()>0) {
				viewHolder.gvPhoto.setAdapter(new GvUrlAdapter(context,list.get(position).img_list));
				viewHolder.gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// index is the tapped image within this talk's grid and becomes the
						// viewer's starting image.
						imageBrower(index, (ArrayList<String>) list.get(position).img_list);
					}
				});
			} else {
				viewHolder.gvPhoto.setAdapter(null);
			}
			viewHolder.ivForward.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// talks without photos are shared without an image
					String imageUrl = null;
					if (list.get(position).img_list != null && list.get(position).img_list.size()>0) {
						// The first image's path is appended to the site base to make an absolute
						// image address for sharing.
						imageUrl = "http://app.learn-portal.example"+list.get(position).img_list.get(0);
					}
					// Shares title, content, the optional image and a per-talk page address built
					// from talk_id.
					ShareDialog shareDialog = new ShareDialog(context, list.get(position).title, 
							list.get(position).content, imageUrl, 
							"http://app.learn-portal.example/Share/talk/"+list.get(position).talk_id+".html");
					MyLogUtils.info("http://app.learn-portal.example/Share/talk_"+list.get(position).talk_id+".html");
					shareDialog.builder().show();
				}
			});
			
			viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Only the positive button deletes; the negative button has no listener and
					// just closes the dialog.
					MyAlertDialog dialog = new MyAlertDialog(context);
					dialog.builder().setTitle("提示").setMsg("确认删除说说吗？")
							.setPositiveButton("确认", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Passes the activity's user_id field along with the id of the
									// talk in this row.
									toDeleteMyTalk(user_id,list.get(position).talk_id);
								}
							}).setNegativeButton("取消", null).show();
				}
			});
			
			return convertView;
		}
		
		/**
		 * position here is the image index within the talk, not the list row.
		 */
		protected void imageBrower(int position, ArrayList<String> urls) {
			Intent intent = new Intent(context,ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", position);
			startActivity(intent);
		}
		
		/**
		 * Caches the row's child views so findViewById runs only when a row is first inflated.
		 */
		class ViewHolder{
			TextView tvContent;
			ImageView ivComment;
			RelativeLayout rlTalk;
			GridViewFocusView gvPhoto;
			TextView tvCommName;
			TextView tvCommCount;
			ImageView ivForward;
			TextView tvDelete;
		}
	}
}
