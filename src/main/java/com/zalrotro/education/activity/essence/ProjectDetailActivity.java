/*
 * Shows one project's detail page. init reads the stored user id and the project id extra, sets up
 * the WebView, and fetches the detail through getProDetailBean on a background HttpTask. A
 * successful reply fills proBean and is_collect, loads the project's share page into the WebView
 * and sets the collect icon. Collect clicks branch on is_collect to call toCollect or toCancel,
 * which flip is_collect and the icon on success. Share and consult read proBean, so they do
 * nothing until the detail has loaded. user_id stays null with no stored user and is refreshed
 * when a login returns through onActivityResult.
 */
package com.zalrotro.education.activity.essence;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.chat.ChatActivity;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ProjectDetailBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.GeneralUtils;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.ListViewForScrollView;
import com.zalrotro.education.view.RoundedImageView;
import com.zalrotro.education.widget.ShareDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProjectDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the id of the project to show; init reads it into
     * project_id.
     */
    public static final String PROJECTID = "project_id";
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvTT)
    private TextView tvTitle;
    @ViewInject(R.id.rivHead)
    private RoundedImageView rivHead;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.tvContent)
    private TextView tvContent;
    @ViewInject(R.id.lvImage)
    private ListViewForScrollView lvImage;
    @ViewInject(R.id.lvPlan)
    private ListViewForScrollView lvPlan;
    @ViewInject(R.id.rlCollect)
    private RelativeLayout rlCollect;
    @ViewInject(R.id.ivCollect)
    private ImageView ivCollect;
    @ViewInject(R.id.rlForward)
    private RelativeLayout rlForward;
    @ViewInject(R.id.rlConsult)
    private RelativeLayout rlCons;
    @ViewInject(R.id.sv)
    private ScrollView sv;
    @ViewInject(R.id.webProView)
    private WebView webProView;

    /**
     * Set only by a successful detail request and null until then, which is why the share and
     * consult branches check it before use.
     */
    private ProjectDetailBean proBean;
    private String user_id;
    private String project_id;
    private ImageLoader imageLoader;
    private DisplayImageOptions optionsImag;
    private GeneralUtils generalUtil;
    /**
     * Collect state as the server's string. "1" means collected, and any other value, null
     * included, counts as not collected. It is seeded from the detail reply and then overwritten
     * locally by a successful toCollect or toCancel, with no refetch.
     */
    private String is_collect;

    /* 设置存放应用缓存的目录的名字 */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    @SuppressLint("NewApi")
    @Override
    public void init(Bundle savedInstanceState) {
        setTopTitle("项目详情");
        setBack();
        generalUtil = new GeneralUtils(this);
        sv.smoothScrollBy(0, 20);
        // With no stored user, user_id stays null and is still passed as is to the detail, collect
        // and cancel requests.
        if (DbManager.getUserDao(this).getUser() != null) {// 已经登录了
            user_id = DbManager.getUserDao(this).getUser().user_id;
        }
        // A missing extra leaves project_id null; it is sent to the server unchanged.
        project_id = getIntent().getStringExtra(PROJECTID);

        // web
        WebSettings webSettings = webProView.getSettings();
        webProView.getSettings().setDomStorageEnabled(true);
        webProView.getSettings().setDatabaseEnabled(true);

        // One directory under the app's internal files dir serves as both the WebView database
        // path and the app cache path.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        webProView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webProView.getSettings().setDatabasePath(cacheDirPath);
        webProView.getSettings().setAppCachePath(cacheDirPath);
        webProView.getSettings().setAppCacheEnabled(true);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 其他细节操作
        webSettings.setUseWideViewPort(true);
        // 其他配置
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setDomStorageEnabled(true);
        webProView.requestFocus();
        webProView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // These later calls override the earlier setBuiltInZoomControls(true), so zoom ends up
        // disabled for this page.
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webProView.removeJavascriptInterface("searchBoxJavaBredge_");
        webProView.getSettings().setJavaScriptEnabled(true);
        // The request is made after the WebView is configured because its success handler loads
        // the share page straight into webProView.
        getProDetailBean(user_id, project_id);
    }

    @Override
    public void setListener() {
        rlCollect.setOnClickListener(this);
        rlForward.setOnClickListener(this);
        rlCons.setOnClickListener(this);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_project_detail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlCollect://收藏
            // The choice rests on the last known state. A click before the detail arrives sees
            // null and always tries to collect.
            if ("1".equals(is_collect)) {//这个项目已经被收藏了
                toCancel(user_id, project_id);
            } else {
                toCollect(user_id, project_id);
            }
            break;
        case R.id.rlForward://分享
            if (proBean != null) {
                // Title, summary, image and link all come from the loaded detail. The image is the
                // consultant's avatar path and the link is built from the project id, each
                // appended to a fixed host.
                ShareDialog shareDialog = new ShareDialog(ProjectDetailActivity.this, proBean.project_info.title,
                        proBean.project_info.info,
                        "http://app.sample-host.example" + proBean.consultant_info.avatar,
                        "http://app.sample-host.example/Share/project_" + proBean.project_info.project_id + ".html");
                shareDialog.builder().show();
            }
            break;   
        case R.id.rlBack:
            finish();
            break;    
        case R.id.rlConsult:
            // The chat opens only when isLogin returns true. The consultant's hx_name is passed as
            // the chat user id and nickname as the display name.
            if (generalUtil.isLogin("提示", "使用该功能需要您成功登录，现在就去登录？")) {
                if (proBean != null) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
                    intent.putExtra("userId", proBean.consultant_info.hx_name);
                    intent.putExtra("nickname", proBean.consultant_info.nickname);
                    startActivity(intent);
                }

            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login from the consult prompt returns here: the detail is loaded again for that user.
        if (requestCode == GeneralUtils.LOGIN_ID && resultCode == RESULT_OK) {
            user_id = DbManager.getUserDao(this).getUser().user_id;
            getProDetailBean(user_id, project_id);
        }
    }

    /**
     * Loads the project detail off the main thread and applies it on the main thread in
     * onPostExecute. It is called from init and again after a login so the collect state matches
     * the new user.
     */
    private void getProDetailBean(final String user_id, final String project_id) {
        new HttpTask<Void, Void, ResultBean<ProjectDetailBean>>(this) {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ResultBean<ProjectDetailBean> doInBackground(Void... params) {
                return EngineManager.getProjectEngine().getProjectInfo(user_id, project_id);
            }

            @Override
            protected void onPostExecute(ResultBean<ProjectDetailBean> result) {
                // A null result changes nothing and shows no message; only a reply whose rsp is
                // not "succ" shows the server's msg.
                if (result != null) {// 请求成功
                    if ("succ".equals(result.rsp)) {
                        proBean = result.data;
                        // The page URL uses the project id from the reply, not the intent extra.
                        webProView.loadUrl("http://app.sample-host.example/Share/project_"+proBean.project_info.project_id+".html");
                        is_collect = proBean.project_info.is_collected;
                        if ("1".equals(is_collect)) {
                            ivCollect.setBackgroundResource(R.drawable.collect_yes);
                        } else {
                            ivCollect.setBackgroundResource(R.drawable.collect_no);
                        }
                    } else {
                        MyToastUtils.showShortToast(ProjectDetailActivity.this, result.msg);
                    }
                }
            }
        }.executeProxy();
    }

    /**
     * Marks the project as collected for user_id. On "succ" it shows the server message and sets
     * is_collect to "1" with the filled icon, so the next click cancels instead.
     */
    private void toCollect(final String user_id, final String project_id) {
        new HttpTask<Void, Void, ResultBean<Object>>(this) {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected ResultBean<Object> doInBackground(Void... params) {
                return EngineManager.getProjectEngine().collProject(user_id, project_id);
            }
            @Override
            protected void onPostExecute(ResultBean<Object> result) {
                if (result != null) {// 请求成功
                    if ("succ".equals(result.rsp)) {
                        MyToastUtils.showShortToast(ProjectDetailActivity.this, result.msg);
                        is_collect = "1";
                        ivCollect.setBackgroundResource(R.drawable.collect_yes);
                    } else {
                        MyToastUtils.showShortToast(ProjectDetailActivity.this, result.msg);
                    }
                }
            }
        }.executeProxy();

    }

    /**
     * Mirror of toCollect: on "succ" it sets is_collect to "0" and the empty icon, so the next
     * click collects again. A null result leaves the state and icon unchanged.
     */
    private void toCancel(final String user_id, final String project_id) {
        new HttpTask<Void, Void, ResultBean<Object>>(this) {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected ResultBean<Object> doInBackground(Void... params) {
                return EngineManager.getProjectEngine().cancelProject(user_id, project_id);
            }

            @Override
            protected void onPostExecute(ResultBean<Object> result) {
                if (result != null) {// 请求成功
                    if ("succ".equals(result.rsp)) {
                        MyToastUtils.showShortToast(ProjectDetailActivity.this, result.msg);
                        is_collect = "0";
                        ivCollect.setBackgroundResource(R.drawable.collect_no);
                    } else {
                        MyToastUtils.showShortToast(ProjectDetailActivity.this, result.msg);
                    }
                }
            }
        }.executeProxy();

    }

    

}
