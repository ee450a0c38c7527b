/*
 * Lists consultants of the type given in the launching intent, with keyword search and pull-up
 * paging. Every load goes through getConsultant, whose fType decides whether the page replaces the
 * list (0: first load, pull-down, searches) or is appended to it (1: pull-up). The shared page
 * counter is advanced before a pull-up request and stepped back if that request fails. Each
 * successful load also writes the current list into ConsulDao, which is cleared on full reloads
 * and when the screen is destroyed.
 */
package com.zalrotro.education.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrotro.education.R;
import com.zalrotro.education.adapter.ConsultantAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ConsulBean;
import com.zalrotro.education.bean.ConsulListBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.ConsulDao;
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

public class ConsultantActivity extends BaseActivity {
	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;
	private ConsultantAdapter adapter;
	private List<ConsulBean> conList = new ArrayList<ConsulBean>();
	/**
	 * page_more holds the last response's flag: "0" turns pull-up loading off, and any other value
	 * turns it on.
	 */
	private String user_id,page_more,type;
	/**
	 * Pages are zero-based. Pull-down and both searches reset to 0, and pull-up increments
	 * before requesting.
	 */
	private int page = 0;
	@ViewInject(R.id.etSearch)
	private EditText etSearch; 
	@ViewInject(R.id.ivSearch)
	private ImageView ivSearch;
	InputMethodManager imm;
	@Override
	public void setLayout() {
		setContentView(R.layout.activity_consultant);
		
	}

	@Override
	public void init(Bundle savedInstanceState) {
		imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		setTopTitle("留学顾问");
		setBack();
		if (DbManager.getUserDao(getApplicationContext()).getUser()!=null) {
			user_id = DbManager.getUserDao(getApplicationContext()).getUser().user_id;
		}
		// Pull-up stays off until the first response reports more pages.
		plv.setPullLoadEnabled(false);
		plv.setPullRefreshEnabled(true);
		plv.setLastUpdatedLabel(EducationUtil.getStringDate());
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				plv.setLastUpdatedLabel(EducationUtil.getStringDate());
				page = 0; 
				// Pull-down reloads page 0 with the current search text, so a filtered list stays
				// filtered.
				getConsultant(user_id, type,etSearch.getText().toString().trim(),page+"",0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getConsultant(user_id, type,etSearch.getText().toString().trim(),page+"",1); 
			}
		});
		
		// type is read before the first request, which sends a null keyword, so no not-found toast
		// can appear for that load.
		type = getIntent().getStringExtra("type");
		getConsultant(user_id, type,null,page+"",0);
		etSearch.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    String search_content = etSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(search_content))
                    {
						// The Enter search starts again from the first page, like the search button.
						page = 0;
						getConsultant(user_id, type,search_content,page+"",0);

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
			if(!TextUtils.isEmpty(etSearch.getText().toString().trim())){
				page=0;
			getConsultant(user_id,type,etSearch.getText().toString().trim(),page+"",0);
			}
			break;
		default:
			break;
		}
		
	}
	
	private void getConsultant(final String user_id,final String type,final String key_words,final String page,final int fType){
		new HttpTask<Void, Void, ResultBean<ConsulListBean>>(ConsultantActivity.this) {
			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected ResultBean<ConsulListBean> doInBackground(Void... params) {
				return EngineManager.getConEngine().getConsultant(user_id, type,key_words, page);
			}

			@Override
			protected void onPostExecute(ResultBean<ConsulListBean> result) {
				// Both refresh indicators are stopped whatever the outcome, since this method does
				// not track which gesture started it.
				plv.onPullUpRefreshComplete();
		        plv.onPullDownRefreshComplete();
				// Rolls back a failed pull-up. For example, if page went from 2 to 3 before the
				// request, a null or non-"succ" response returns it to 2, so the next pull-up asks
				// for 3 again.
				if (fType == 1 && (result == null || !"succ".equals(result.rsp))) {
					ConsultantActivity.this.page--;
				}

				if(result != null){
					if("succ".equals(result.rsp)){
						// A missing list is replaced with an empty one, so the replace and append
						// paths below never get null.
						if (result.data.consultant_list == null) {
							result.data.consultant_list = new ArrayList<ConsulBean>();
						}
						List<ConsulBean> found = result.data.consultant_list;
						if((found==null||found.size()==0)&&!TextUtils.isEmpty(key_words)){
							MyToastUtils.showShortToast(ConsultantActivity.this,"没有找到相关内容");
						}
						// A full reload replaces conList with the response's list object and
						// resets the DAO store before inserting. An append adds to conList and
						// inserts the whole accumulated list again.
						if(fType==0){
							conList.clear();
						conList = result.data.consultant_list;
						ConsulDao.clearData();
						ConsulDao.insertCollCate(conList);	
						}else{
							conList.addAll(result.data.consultant_list);
							ConsulDao.insertCollCate(conList);
						}
						// The adapter is created on the first successful response and afterwards
						// is only handed the current conList.
						if(adapter==null){
							adapter = new ConsultantAdapter(ConsultantActivity.this, conList,user_id);
							plv.getRefreshableView().setAdapter(adapter);
						}else{
							adapter.notifyChange(conList);
						}
						page_more = result.data.page_more;
						if("0".equals(page_more)){
							plv.setPullLoadEnabled(false);
						}else{
							plv.setPullLoadEnabled(true);
						}
					}else{
						MyToastUtils.showShortToast(ConsultantActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the consultant data held by ConsulDao when the screen goes away.
		ConsulDao.clearData();
	}
}
