/*
 * Lists the items the user follows, page by page, with an optional keyword search. init reads the
 * stored user id, sets up the pull-to-refresh list and loads page 0 with no filter. The search
 * icon and the Enter key in the search field both start a filtered load from page 0; Enter also
 * hides the soft keyboard. Every load goes through getAttentionList, which shares page, attenList,
 * adapter and listKeyWords with the callers. type 0 replaces the list, type 1 appends to it, and
 * page_more turns pull-up loading on or off.
 */
package com.zalrotro.education.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrotro.education.R;
import com.zalrotro.education.adapter.AttentionAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.AttentionBean;
import com.zalrotro.education.bean.AttentionListBean;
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
 * @ClassName: MyAttentionActivity
 * @Description: 我的关注
 *
 */
public class MyAttentionActivity extends BaseActivity {

	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;
	@ViewInject(R.id.etSearch)
	private ClearEditText etSearch;
	@ViewInject(R.id.ivSearch)
	private ImageView ivSearch;
	private List<AttentionBean> attenList = new ArrayList<AttentionBean>();
	private AttentionAdapter adapter;
	/**
	 * Stays null when no user is stored; requests then carry a null id.
	 */
	private String user_id;
	/**
	 * Zero-based page index. A failed append request takes it back one step.
	 */
	private int page = 0;
	private String page_more;
	/**
	 * The key words of the search that filled the list; pulls repeat them.
	 */
	private String listKeyWords;
	/**
	 * Taken in init from the search field's context, and used only to hide the keyboard after an
	 * Enter search.
	 */
	InputMethodManager imm;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_my_attention);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		setTopTitle("我的关注");
		setBack();
		if (DbManager.getUserDao(this).getUser() != null) {
			this.user_id = DbManager.getUserDao(this).getUser().user_id;
		}
		// Pull-up stays off until a reply reports more pages.
		plv.setPullLoadEnabled(false);
		plv.setPullRefreshEnabled(true);
		plv.setLastUpdatedLabel(EducationUtil.getStringDate());
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;
				getAttentionList(user_id, page + "", listKeyWords, 0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page ++;
				getAttentionList(user_id, page + "", listKeyWords, 1);
			}
			
		});
		// The first load has no key words, so listKeyWords stays null until a search succeeds.
		getAttentionList(user_id, page + "", null, 0);
	}

	@Override
	public void setListener() {
		ivSearch.setOnClickListener(this);
		etSearch.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Only Enter with non-blank text is consumed. Other keys, and Enter on an empty
				// field, return false, so the field handles them as usual.
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					String search_content = etSearch.getText().toString().trim();
					if(!TextUtils.isEmpty(search_content)){
						// A search starts again from the first page.
						page = 0;
						getAttentionList(user_id, page + "", search_content, 0);
						if (imm.isActive()) {  
					        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); //强制隐藏键盘
					    }
						handled = true;
					}
				}
				return handled;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		case R.id.ivSearch:
			// A blank field does nothing, so the list keeps its current filter.
			if(TextUtils.isEmpty(etSearch.getText().toString().trim())){
				
			}else{
				page = 0;
				getAttentionList(user_id, page + "", etSearch.getText().toString().trim(), 0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取我的关注
	 * @param user_id
	 * @param page
	 * @param key_words
	 * @param type
	 */
	private void getAttentionList(final String user_id, final String page, final String key_words, final int type){
		// type 0 replaces the list and type 1 appends to it. For example, if a pull-up that moved
		// page from 2 to 3 fails, page returns to 2, so the next pull asks for 3 again.
		new HttpTask<Void ,Void ,ResultBean<AttentionListBean>>(this) {

			@Override
			protected void onPreExecute() {
			}
			@Override
			protected ResultBean<AttentionListBean> doInBackground(Void... params) {
				return EngineManager.getUserEngine().getAttention(user_id, page, key_words);
			}
			@Override
			protected void onPostExecute(ResultBean<AttentionListBean> result) {
				// Both indicators are stopped on every reply, whichever one started the request.
				plv.onPullUpRefreshComplete();
				plv.onPullDownRefreshComplete();
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					MyAttentionActivity.this.page--;
				}
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						// A missing follow_list becomes an empty list, so the size check, the
						// assignment and addAll below all work on an empty page.
						if (result.data.follow_list == null) {
							result.data.follow_list = new ArrayList<AttentionBean>();
						}
						// The "nothing found" toast appears only for a search with key words; an
						// empty page with no filter is shown silently.
						if((result.data.follow_list == null || result.data.follow_list.size() == 0) && !TextUtils.isEmpty(key_words)){
							MyToastUtils.showShortToast(MyAttentionActivity.this, "没有找到相关内容");
						}
						if(type == 0){
							attenList.clear();
							// After this line attenList is the reply's list object. An existing
							// adapter is therefore handed it through notifyChange below.
							attenList = result.data.follow_list;
							// Recorded only on a successful replace, so a failed search keeps the
							// previous filter for later pulls.
							listKeyWords = key_words;
						}else{
							attenList.addAll(result.data.follow_list);
						}
						if(adapter == null){
							adapter = new AttentionAdapter(MyAttentionActivity.this, attenList);
							plv.getRefreshableView().setAdapter(adapter);
						}else{
							adapter.notifyChange(attenList);
						}
						page_more = result.data.page_more;
						// A page_more of "0" turns pull-up off. Any other value, null included,
						// turns it on.
						if("0".equals(page_more)){
							plv.setPullLoadEnabled(false);
						}else{
							plv.setPullLoadEnabled(true);
						}
					} else {
						// For a null reply nothing is shown; only the page rollback above happens.
						MyToastUtils.showShortToast(MyAttentionActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}
}
