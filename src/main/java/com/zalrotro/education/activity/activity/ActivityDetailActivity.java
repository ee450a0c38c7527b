/*
 * Shows one activity's detail: a WebView header that loads the activity's share page, with a
 * pull-to-refresh list of its comments below and buttons to collect, comment, share and enroll.
 * The activity id arrives as an intent extra. Every server call is an HttpTask whose
 * doInBackground calls the act engine and whose onPostExecute updates the views. getActivityBean
 * is the central load: type 0 replaces the bean, the comments and the collect/enroll flags, and
 * any other type appends the next page of comments. is_collect and is_enroll decide which toggle
 * request a tap makes, and successful toggles flip them locally without a reload.
 */
package com.zalrotro.education.activity.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.activity.home.CommentActivity;
import com.zalrotro.education.activity.home.ServiceActivity;
import com.zalrotro.education.activity.user.UserActivity;
import com.zalrotro.education.adapter.LvMessageAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ActivityDetailBean;
import com.zalrotro.education.bean.CommentBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;
import com.zalrotro.education.widget.ShareDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 活动详情
 */
@SuppressLint("NewApi")
public class ActivityDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the activity id that init reads.
     */
    public static final String ACTIVITY_ID = "activity_id";

    /**
     * Enroll indicator; its background switches between apply_yes and apply to follow is_enroll.
     */
    @ViewInject(R.id.isEnroll)
    private ImageView ivEnroll;

    /**
     * These buttons belong to the reply bar llEt: btnCancel only hides the bar and the keyboard,
     * while btnSure also sends the typed reply.
     */
    @ViewInject(R.id.btnCancel)
    private Button btnCancel;
    @ViewInject(R.id.btnSure)
    private Button btnSure;
    @ViewInject(R.id.linearBtm)
    private LinearLayout llBtm;

    /** 收藏 评论 转发 报名 */
    @ViewInject(R.id.rlCollect)
    private RelativeLayout rlCollect;
    @ViewInject(R.id.rlComment)
    private RelativeLayout rlComment;
    @ViewInject(R.id.rlForward)
    private RelativeLayout rlForward;
    @ViewInject(R.id.rlSignUp)
    private RelativeLayout rlSingUp;
    @ViewInject(R.id.ivCollect)
    private ImageView ivCollect;

    /**
     * Comment list; the WebView header is added to it, so the page scrolls together with the
     * comments.
     */
    @ViewInject(R.id.plv)
    private PullToRefreshListView plv;
    /** 显示的评论list */
    private List<CommentBean> comment_list = new ArrayList<CommentBean>();
    /**
     * Created on the first successful load and reused afterwards; later loads only pass it the
     * current list.
     */
    private LvMessageAdapter messageAdapter;

    /** 代表活动bean */
    private ActivityDetailBean activityBean;
    /** 请求的页码 */
    private int page = 0;
    /**
     * Server flag from the last load: "0" disables pull-up loading, and any other value enables
     * it.
     */
    private String page_more;
    /**
     * Reply bar, shown when the adapter's Comment callback fires and made INVISIBLE again on send
     * or cancel.
     */
    @ViewInject(R.id.llEt)
    private LinearLayout llEt;
    @ViewInject(R.id.etReply)
    private EditText etReply;

    /**
     * Shows and hides the soft keyboard for the reply bar.
     */
    private InputMethodManager imm;
    /** 头像 */
    private ImageLoader imageLoader;
    private DisplayImageOptions optionsImag;

    /** 我的id */
    private String user_id;
    /**
     * Read from ACTIVITY_ID in init and passed to every server call this screen makes.
     */
    public String activityId;
    /**
     * Comment picked through the adapter callback; btnSure replies to its comment_id.
     */
    private CommentBean commB;
    /**
     * "1" means collected. It is set from the server on a full load and flipped locally after a
     * successful collect or cancel.
     */
    private String is_collect;
    /**
     * "1" means enrolled, following the same rules as is_collect.
     */
    private String is_enroll;

    private WebView webProView;

    /**
     * Appended to the app's private files directory to give the WebView its database and app-cache
     * path.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    public void setLayout() {
        setContentView(R.layout.activity_detail_activity);
    }

    public void init(Bundle savedInstanceState) {
        setTopTitle("活动详情");
        setBack();
        activityId = getIntent().getStringExtra(ACTIVITY_ID);
        // user_id stays null when no user is stored, and it is still passed to every request.
        if (DbManager.getUserDao(getApplicationContext()).getUser() != null) {
            user_id = DbManager.getUserDao(getApplicationContext()).getUser().user_id;
        }

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard hidden when the screen opens; it appears only when a reply starts.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imageLoader = ImageLoader.getInstance();// 头像
        // Avatar options: default_avatar is used for empty or failed URIs, images are cached in
        // memory and on disk, EXIF orientation is honored, and images are scaled exactly in
        // RGB_565, which takes two bytes per pixel.
        optionsImag = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        View.inflate(this, R.layout.activity_detail_head, null);
        // The WebView lives in this header layout, so it is looked up here before the header is
        // attached to the list.
        View topView = View.inflate(this, R.layout.jinghua_top_view, null);

        webProView = (WebView) topView.findViewById(R.id.webProView);
        plv.getRefreshableView().addHeaderView(topView);
        // Pull-up starts disabled; the first successful load turns it on unless page_more is "0".
        plv.setPullLoadEnabled(false);

        plv.setPullRefreshEnabled(true);
        plv.setLastUpdatedLabel(EducationUtil.getStringDate());
        PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                plv.setLastUpdatedLabel(EducationUtil.getStringDate());
                // Pull-down restarts from page 0 with type 0, which replaces the bean and the
                // comments.
                page = 0;
                getActivityBean(user_id, activityId, page + "", 0);
            }

            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // page is advanced before the request, and onPostExecute steps it back if the
                // append fails, so the next pull-up asks for the same page again; for example, 2
                // becomes 3 and a failure returns it to 2.
                page++;
                // 加载更多时追加评论
                getActivityBean(user_id, activityId, page + "", 1);
            }
        };
        plv.setOnRefreshListener(refreshListener);

        WebSettings webSettings = webProView.getSettings();

        final String cacheDirPath = getFilesDir().getAbsolutePath()
                + APP_CACAHE_DIRNAME;
        // 启用localStorage
        webProView.getSettings().setDomStorageEnabled(true);
        webProView.getSettings().setDatabaseEnabled(true);
        
        // LOAD_NO_CACHE makes every loadUrl fetch the page from the network, while DOM storage and
        // the database stay enabled.
        webProView.getSettings().setCacheMode(
                WebSettings.LOAD_NO_CACHE);
        webProView.getSettings().setDatabasePath(cacheDirPath); // 设置缓存数据库路径
        webProView.getSettings().setAppCachePath(cacheDirPath);
        webProView.getSettings().setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // A wide viewport together with overview mode zooms the page out to fit the view's width.
        webSettings.setUseWideViewPort(true); // 将图片宽度调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 设置WebView是否使用预览模式加载界面。

        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);// 保存表单数据
        // 缓存模式如下：
        // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        // LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。

        webSettings.setJavaScriptEnabled(true);

        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webSettings
                .setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);

        webProView.requestFocus();
        // 滚动条覆盖在内容上
        webProView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // 关闭缩放
        webSettings.setBuiltInZoomControls(false);
        // 设置是否开启缩放机制
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);// 不显示放大缩小
        // 移除searchBoxJavaBredge_接口
        webProView.removeJavascriptInterface("searchBoxJavaBredge_");
        webProView.getSettings().setJavaScriptEnabled(true);

        // Initial load: page 0, type 0.
        getActivityBean(user_id, activityId, page + "", 0);
    }

    public void setListener() {
        rlCollect.setOnClickListener(this);
        rlComment.setOnClickListener(this);
        rlForward.setOnClickListener(this);
        rlSingUp.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // "1" means already collected, so a tap cancels the collection; any other value,
            // including null before the first load, collects.
            case R.id.rlCollect:
                if ("1".equals(is_collect)) {
                    toCancelCollect(user_id, activityId);
                } else {
                    toCollect(user_id, activityId);
                }
                break;
            case R.id.rlComment:// 评论
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra(CommentActivity.COMMCODE, CommentActivity.ACT_COMM_CODE);
                intent.putExtra(CommentActivity.COMMID, activityId);
                // Request code 0 is matched in onActivityResult, where a result code of
                // ACT_COMM_CODE triggers a full reload.
                startActivityForResult(intent, 0);
                break;
            case R.id.rlForward:// 转发
                // Sharing waits for the first successful load. The link is the same page the
                // WebView shows, and the image is the consultant's avatar path appended to
                // BASE_URL.
                if (activityBean != null) {
                    new ShareDialog(
                            this,
                            activityBean.activity_info.title,
                            activityBean.activity_info.info,
                            ConstantValue.BASE_URL + activityBean.consultant_info.avatar,
                            ConstantValue.SHARE_URL + "activity_"
                                    + activityBean.activity_info.activity_id + ".html").builder()
                            .show();
                }
                break;
            case R.id.rlSignUp:
                // Same rule as collecting: "1" cancels the enrollment, and anything else enrolls.
                if ("1".equals(is_enroll)) {
                    cancelActEnroll(user_id, activityId);
                } else {
                    addActEnroll(user_id, activityId);
                }
                break;
            case R.id.btnCancel:
                llEt.setVisibility(View.INVISIBLE);
                imm.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
                break;
            case R.id.btnSure:
                // 回复
                String content = etReply.getText().toString().trim();
                llEt.setVisibility(View.INVISIBLE);
                imm.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
                // An empty reply only closes the bar, and no request is sent.
                if (!TextUtils.isEmpty(content)) {
                    addActReply(user_id, commB.comment_id, content);
                }

                break;
            // Opens the publisher's profile: member_type "user" goes to UserActivity, "consultant"
            // goes to ServiceActivity, and any other value does nothing.
            case R.id.rivHead:
                if (activityBean != null) {
                    String member_type = activityBean.consultant_info.member_type;
                    if ("user".equals(member_type)) {
                        Intent userIntent = new Intent(this, UserActivity.class);
                        userIntent.putExtra(
                                UserActivity.MEMBERID,
                                activityBean.consultant_info.member_id);
                        startActivity(userIntent);
                    } else if ("consultant".equals(member_type)) {
                        Intent serviceIntent = new Intent(this, ServiceActivity.class);
                        serviceIntent.putExtra(
                                ServiceActivity.CONSTANTID,
                                activityBean.consultant_info.member_id);
                        startActivity(serviceIntent);
                    }
                }
                break;
            case R.id.rlBack:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the comment screen with ACT_COMM_CODE reloads from page 0, so the new
        // comment appears.
        if (requestCode == 0 && resultCode == CommentActivity.ACT_COMM_CODE) {
            page = 0;
            getActivityBean(user_id, activityId, page + "", 0);
        }
    }

    /**
     * 详情
     * 
     * @param user_id
     * @param activity_id
     * @param page
     * @param type 0为刷新，其他为追加评论
     */
    private void getActivityBean(final String user_id,
            final String activity_id, final String page, final int type) {
        // doInBackground fetches the detail for the given page, and onPostExecute applies it
        // according to type.
        new HttpTask<Void, Void, ResultBean<ActivityDetailBean>>(this) {
            protected void onPreExecute() {
            }

            protected ResultBean<ActivityDetailBean> doInBackground(
                    Void... params) {
                return EngineManager
                        .getActEngine().getActInfo(user_id, activity_id, page);
            }

            protected void onPostExecute(ResultBean<ActivityDetailBean> result) {
                // Both refresh indicators are ended whatever the outcome, so neither stays visible
                // after a failure.
                plv.onPullUpRefreshComplete();
                plv.onPullDownRefreshComplete();
                // Only an append rolls page back on a null or non-"succ" result; every type 0
                // caller has already set page to 0.
                if (type != 0 && (result == null || !"succ".equals(result.rsp))) {
                    ActivityDetailActivity.this.page--;
                }
                if (result != null) {
                    if ("succ".equals(result.rsp)) {
                        if (type == 0) {
                            // A full load replaces the bean and reloads the WebView with this
                            // activity's page.
                            activityBean = result.data;
                            webProView.loadUrl(ConstantValue.SHARE_URL + "activity_"
                                    + activityBean.activity_info.activity_id + ".html");
                            comment_list.clear();
                            comment_list = result.data.comment_list;// 首次获取评论list
                            // The collect and enroll flags come from the server here, and they set
                            // both icons.
                            is_collect = activityBean.activity_info.is_collected;
                            is_enroll = activityBean.activity_info.is_enroll;
                            if ("1".equals(is_collect)) {
                                ivCollect
                                        .setBackgroundResource(R.drawable.collect_yes);
                            } else {
                                ivCollect
                                        .setBackgroundResource(R.drawable.collect_no);
                            }
                            if ("1".equals(is_enroll)) {
                                ivEnroll
                                        .setBackgroundResource(R.drawable.apply_yes);
                            } else {
                                ivEnroll
                                        .setBackgroundResource(R.drawable.apply);
                            }
                        } else {
                            // An append adds the next page's comments to the end of the shown
                            // list.
                            comment_list.addAll(result.data.comment_list);
                        }
                        // The first successful response creates the adapter and attaches it to the
                        // list; later responses hand the current list to notifyChange.
                        if (messageAdapter == null) {
                            messageAdapter = new LvMessageAdapter(
                                    ActivityDetailActivity.this,
                                    activityBean.comment_list, false);
                            plv.getRefreshableView().setAdapter(messageAdapter);
                        } else {
                            messageAdapter.notifyChange(comment_list);
                        }
                        // The reply callback is set again on every successful load. When the
                        // adapter calls setComm, the reply bar opens empty with focus and the
                        // keyboard, and the chosen comment is kept for btnSure.
                        messageAdapter
                                .setComment(new LvMessageAdapter.Comment() {

                                    public void setComm(CommentBean comm) {
                                        llEt.setVisibility(View.VISIBLE);
                                        etReply.setText("");
                                        etReply.requestFocus();
                                        imm.toggleSoftInput(0,
                                                InputMethodManager.HIDE_NOT_ALWAYS);

                                        commB = comm;
                                    }
                                });
                        page_more = result.data.page_more;
                        // page_more "0" means there are no more pages, so pull-up is turned off;
                        // any other value, including null, turns it on.
                        if ("0".equals(page_more)) {
                            plv.setPullLoadEnabled(false);
                        } else {
                            plv.setPullLoadEnabled(true);
                        }
                        messageAdapter.notifyChange(comment_list);
                    } else {
                        // A server-reported failure shows result.msg, and a null result shows
                        // nothing.
                        MyToastUtils.showShortToast(
                                ActivityDetailActivity.this, result.msg);
                    }
                }
            }
        }.executeProxy();
    }

    /**
     * 回复评论
     * 
     * @param user_id
     * @param comment_id
     * @param content
     */
    public void addActReply(final String user_id, final String comment_id,
            final String content) {
        new HttpTask<Void, Void, ResultBean<Object>>(this) {
            protected void onPreExecute() {
            }

            protected ResultBean<Object> doInBackground(Void... params) {
                return EngineManager.getActEngine()
                        .addActReply(user_id, comment_id, content);
            }

            protected void onPostExecute(ResultBean<Object> result) {
                if (result != null) {
                    if ("succ".equals(result.rsp)) {
                        // After a successful reply the whole detail is reloaded from page 0, so
                        // the new reply appears and any appended pages are dropped.
                        page = 0;
                        getActivityBean(user_id, activityId, page + "", 0);// 成功之后直接刷新，获取最新消息
                    } else {
                        MyToastUtils.showShortToast(
                                ActivityDetailActivity.this, result.msg);
                    }
                }
            }

        }.executeProxy();
    }

    /**
     * 收藏
     * 
     * @param user_id
     * @param activity_id
     */
    public void toCollect(final String user_id, final String activity_id) {
        new HttpTask<Void, Void, ResultBean<Object>>(this) {
            protected void onPreExecute() {
            }

            protected ResultBean<Object> doInBackground(Void... params) {
                return EngineManager.getActEngine()
                        .addCollect(user_id, activity_id);
            }

            protected void onPostExecute(ResultBean<Object> result) {
                if (result != null) {
                    // The server message is shown for both success and failure, and a null result
                    // is ignored.
                    if ("succ".equals(result.rsp)) {
                        MyToastUtils.showShortToast(
                                ActivityDetailActivity.this, result.msg);
                        // The flag and icon are updated locally without a reload, so the next tap
                        // on rlCollect cancels.
                        is_collect = "1";
                        ivCollect.setBackgroundResource(R.drawable.collect_yes);
                    } else {
                        MyToastUtils.showShortToast(
                                ActivityDetailActivity.this, result.msg);
                    }
                }
            }

        }.executeProxy();
    }

    /***
     * 取消收藏
     */
    public void toCancelCollect(final String user_id, final String activity_id) {
        new HttpTask<Void, Void, ResultBean<Object>>(this) {
            protected void onPreExecute() {
            }

            protected ResultBean<Object> doInBackground(Void... params) {
                return EngineManager.getActEngine()
                        .cancelCollect(user_id, activity_id);
            }

            protected void onPostExecute(ResultBean<Object> result) {
                if (result != null) {
                    if ("succ".equals(result.rsp)) {
                        MyToastUtils.showShortToast(
                                ActivityDetailActivity.this, result.msg);
                        // Resetting the flag to "0" makes the next tap collect again.
                        is_collect = "0";
                        ivCollect.setBackgroundResource(R.drawable.collect_no);
                    } else {
                        MyToastUtils.showShortToast(
                                ActivityDetailActivity.this, result.msg);
                    }
                }
            }

        }.executeProxy();
    }

    /***
     * 活动报名
     */
    public void addActEnroll(final String user_id, final String activity_id) {
        new HttpTask<Void, Void, ResultBean<Object>>(this) {
            protected void onPreExecute() {
            }

            protected ResultBean<Object> doInBackground(Void... params) {
                return EngineManager.getActEngine()
                        .addActEnroll(user_id, activity_id);
            }

            protected void onPostExecute(ResultBean<Object> result) {
                if (result != null) {
                    if ("succ".equals(result.rsp)) {
                        MyToastUtils.showShortToast(
                                ActivityDetailActivity.this, result.msg);
                        // After this, the next tap on rlSignUp cancels the enrollment.
                        is_enroll = "1";
                        ivEnroll.setBackgroundResource(R.drawable.apply_yes);
                    } else {
                        MyToastUtils.showShortToast(
                                ActivityDetailActivity.this, result.msg);
                    }
                }
            }

        }.executeProxy();
    }

    /***
     * 取消活动报名
     */
    public void cancelActEnroll(final String user_id, final String activity_id) {
        new HttpTask<Void, Void, ResultBean<Object>>(this) {
            protected void onPreExecute() {
            }

            protected ResultBean<Object> doInBackground(Void... params) {
                return EngineManager.getActEngine()
                        .cancelActEnroll(user_id, activity_id);
            }

            protected void onPostExecute(ResultBean<Object> result) {
                if (result != null) {
                    if ("succ".equals(result.rsp)) {
                        MyToastUtils.showShortToast(
                                ActivityDetailActivity.this, result.msg);
                        // Resetting the flag to "0" makes the next tap enroll again; as with the
                        // other toggles, a null result changes nothing.
                        is_enroll = "0";
                        ivEnroll.setBackgroundResource(R.drawable.apply);
                    } else {
                        MyToastUtils.showShortToast(
                                ActivityDetailActivity.this, result.msg);
                    }
                }
            }

        }.executeProxy();
    }

}
