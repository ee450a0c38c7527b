/*
 * Shows the user's activity list, fetched page by page from the user engine. Pulling down reloads
 * page 0 and pulling up fetches the next page. init reads the user id from the local database,
 * sets up the pull-to-refresh list and requests the first page. Both pull callbacks go through
 * getActList, whose type flag chooses between replacing (0) and appending (1). The shared page
 * counter moves forward before a pull-up request and back again when that request fails, and the
 * server's page_more value turns pull-up loading on or off.
 */
package com.zalrotro.education.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalrotro.education.R;
import com.zalrotro.education.adapter.ActivityAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ActivityBean;
import com.zalrotro.education.bean.ActivityListBean;
import com.zalrotro.education.bean.ResultBean;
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
 * 活动列表
 */
public class ActivityManagerActivity extends BaseActivity {

    @ViewInject(R.id.plv)
    private PullToRefreshListView plv;
    private ActivityAdapter adapter;
    private List<ActivityBean> actlist = new ArrayList<ActivityBean>();
    /**
     * Zero-based page index, sent to the server as a decimal string.
     */
    private int page = 0;
    /**
     * Stays null when no user is stored and is then passed to the request as null.
     */
    private String user_id;
    /**
     * Last page_more value from the server; "0" means there are no further pages.
     */
    private String page_more;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_activity_manager);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setTopTitle("活动管理");
        setBack();
        setRightBack(R.drawable.find_edit);
        setRightClick();

        if (DbManager.getUserDao(this).getUser() != null) {
            user_id = DbManager.getUserDao(this).getUser().user_id;
        }
        // Pull-up stays off until a successful response reports more pages.
        plv.setPullLoadEnabled(false);
        plv.setPullRefreshEnabled(true);
        plv.setLastUpdatedLabel(EducationUtil.getStringDate());
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                plv.setLastUpdatedLabel(EducationUtil.getStringDate());
                page = 0;
                getActList(user_id, page + "", 0);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The counter moves before the request: on page 2 a pull-up requests "3", and if
                // that fails onPostExecute sets it back to 2.
                page++;
                getActList(user_id, page + "", 1);
            }
        });
        // First load uses type 0, so the response replaces the list.
        getActList(user_id, page + "", 0);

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
            case R.id.tvRight:
                Intent intent = new Intent(this, PublishActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取活动列表
     */
    private void getActList(final String user_id, final String page,
                            final int type) {
        // doInBackground calls the user engine and returns its result; onPostExecute applies that
        // result to the list.
        new HttpTask<Void, Void, ResultBean<ActivityListBean>>(this) {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ResultBean<ActivityListBean> doInBackground(
                    Void... params) {
                return EngineManager
                        .getUserEngine().getAgencyActList(user_id, page);
            }

            @Override
            protected void onPostExecute(ResultBean<ActivityListBean> result) {
                // Both completion calls run whatever the type or outcome, so the refresh indicator
                // stops even on a null or failed result.
                plv.onPullUpRefreshComplete();
                plv.onPullDownRefreshComplete();
                // On a null result nothing is shown; a failed pull-up rolls page back.
                if (type != 0 && (result == null || !"succ".equals(result.rsp))) {
                    // Qualified with the class name because the String parameter page hides the
                    // int field.
                    ActivityManagerActivity.this.page--;
                }
                if (result != null) {
                    if ("succ".equals(result.rsp)) {
                        if (type == 0) {
                            actlist.clear();
                            // After this line actlist refers to the list from the response, so the
                            // adapter must be handed actlist again below (notifyChange).
                            actlist = result.data.activity_list;
                        } else {
                            actlist.addAll(result.data.activity_list);
                        }
                        // The adapter is created on the first successful response only; later
                        // responses reuse it.
                        if (adapter == null) {
                            adapter = new ActivityAdapter(
                                    ActivityManagerActivity.this, actlist);
                            plv.getRefreshableView().setAdapter(adapter);
                        } else {
                            adapter.notifyChange(actlist);
                        }
                        page_more = result.data.page_more;
                        // For example, page_more "1" enables pull-up and "0" disables it, so the
                        // next pull-up request is made only while the server reports more data.
                        if ("0".equals(page_more)) {
                            plv.setPullLoadEnabled(false);
                        } else {
                            plv.setPullLoadEnabled(true);
                        }
                    } else {
                        MyToastUtils.showShortToast(
                                ActivityManagerActivity.this, result.msg);
                    }
                }
            }
        }.executeProxy();
    }
}
