/*
 * Shows one talk post with its author, text, photos and recent member avatars, plus a paged list
 * of comments, inside a pull-to-refresh list whose header holds the post. init builds that header
 * and loads page 0. getTalkDetail runs the request off the UI thread; in onPostExecute it either
 * rebuilds the header and replaces the comments (type 0) or appends the next page (type 1). The
 * page field is shared by the pull handlers and getTalkDetail, which steps it back when a
 * load-more request fails. Returning from CommentActivity with the talk result code, and a
 * successful reply through toAddReply, both reload from page 0.
 */
package com.zalrotro.education.activity.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.home.CommentActivity;
import com.zalrotro.education.adapter.GvUrlAdapter;
import com.zalrotro.education.adapter.LvMessageAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.CommentBean;
import com.zalrotro.education.bean.MemberBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.TalkDetailBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.MyLogUtils;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.GridViewForScrollView;
import com.zalrotro.education.view.HorizontalListView;
import com.zalrotro.education.view.RoundedImageView;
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
 * 功能：专属
 * 详情
 */
public class ExclDetailActivity extends BaseActivity {

    /**
     * Zero-based index of the last comment page requested; it is reset to 0 before every full
     * reload and sent to the server as a string.
     */
    private int page = 0;
    @ViewInject(R.id.plv)
    private PullToRefreshListView plv;
    private RoundedImageView rivHead;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvTitle;
    private TextView tvContent;
    private GridViewForScrollView gvPhoto;
    private HorizontalListView gvHead;
    private TextView tvFloor;
    private ImageLoader imageLoader;
    private DisplayImageOptions optionsHead;
    private String user_id;
    /**
     * Read from the TALK_ID extra in init and passed unchanged to every request and to the share
     * links.
     */
    public String talk_id;
    /**
     * Assigned only by a successful full reload; until then the forward button does nothing.
     */
    private TalkDetailBean tDetailBean;
    private TextView tvComCount;

    /**
     * A value of "0" from the server turns pull-up loading off; any other value turns it on.
     */
    private String page_more;
    private LvMessageAdapter mesAdapter;
    /**
     * Backing list for mesAdapter: replaced by the server's list on a full reload and extended on
     * a load more.
     */
    List<CommentBean> commList = new ArrayList<CommentBean>();
    private InputMethodManager imm;
    @ViewInject(R.id.etReply)
    private EditText etReply;
    @ViewInject(R.id.btnSure)
    private Button btnSure;
    @ViewInject(R.id.btnCancel)
    private Button btnCancel;
    /**
     * The comment picked for a reply through the adapter's Comment callback; btnSure sends its
     * comment_id.
     */
    private CommentBean commB;
    @ViewInject(R.id.llEt)
    private LinearLayout llEt;
    /**
     * Intent extra key under which callers pass the talk id.
     */
    public static final String TALK_ID = "talk_id";

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_excl);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setTopTitle("专属详情");
        setBack();

        imageLoader = ImageLoader.getInstance();
        // Missing or failing avatars fall back to the default image; results are cached in memory
        // and on disk, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        optionsHead = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // user_id stays null when no user is stored, and that null is what the requests then
        // receive.
        if (DbManager.getUserDao(getApplicationContext()).getUser() != null) {
            user_id = DbManager.getUserDao(getApplicationContext()).getUser().user_id;
        }
        talk_id = getIntent().getStringExtra(TALK_ID);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Keeps the keyboard closed on entry even though the reply box is part of the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Load more starts off and is switched on only after a successful response whose page_more
        // is not "0".
        plv.setPullLoadEnabled(false);
        plv.setPullRefreshEnabled(true);
        plv.setLastUpdatedLabel(EducationUtil.getStringDate());
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                plv.setLastUpdatedLabel(EducationUtil.getStringDate());
                page = 0;
                // Type 0 rebuilds the header and replaces the comment list.
                getTalkDetail(user_id, talk_id, page + "", 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter moves forward before the request and is rolled back if the
                // request fails.
                page++;
                // Type 1 appends the returned page to commList.
                getTalkDetail(user_id, talk_id, page + "", 1);
            }
        });

        // The post is added as a list header so it scrolls with the comments; it is added here,
        // before the first response calls setAdapter, which older Android versions require for
        // header views.
        View view = View.inflate(this, R.layout.excl_detail_top_view, null);
        rivHead = (RoundedImageView) view.findViewById(R.id.rivHead);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        gvPhoto = (GridViewForScrollView) view.findViewById(R.id.gvPhoto);
        gvHead = (HorizontalListView) view.findViewById(R.id.gvHead);
        tvComCount = (TextView) view.findViewById(R.id.tvComCount);
        tvFloor = (TextView) view.findViewById(R.id.tvFloor);
        tvFloor.setVisibility(View.VISIBLE);
        plv.getRefreshableView().addHeaderView(view);

        getTalkDetail(user_id, talk_id, page + "", 0);
    }

    @Override
    public void setListener() {
        rlComment.setOnClickListener(this);
        rlForward.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @ViewInject(R.id.rlComment)
    private RelativeLayout rlComment;
    @ViewInject(R.id.rlForward)
    private RelativeLayout rlForward;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlComment:
                // Request code 0 is the one onActivityResult checks to decide whether to reload.
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra(CommentActivity.COMMID, talk_id);
                intent.putExtra(CommentActivity.COMMCODE, CommentActivity.TALK_COMM_CODE);
                startActivityForResult(intent, 0);
                break;
            case R.id.rlForward:
                MyLogUtils.info("http://app.school.example/Share/talk_" + talk_id + ".html");
                // The first image, if there is one, becomes the share thumbnail, with the site's
                // base address prefixed to its relative path; otherwise no thumbnail is passed.
                if (tDetailBean != null) {
                    ShareDialog shareDialog = new ShareDialog(this, tDetailBean.talk_info.title,
                            tDetailBean.talk_info.content, tDetailBean.talk_info.img_list.isEmpty() ? null : "http://app.school.example" + tDetailBean.talk_info.img_list.get(0),
                            "http://app.school.example/Share/talk/" + talk_id + ".html");
                    shareDialog.builder().show();
                }
                break;
            case R.id.btnCancel:
                llEt.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
                break;
            case R.id.btnSure:
                // Sends the trimmed text as a reply to the picked comment, then hides the box and
                // the keyboard without waiting for the server.
                toAddReply(user_id, commB.comment_id, etReply.getText().toString().trim());
                llEt.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
                break;
            case R.id.rlBack:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request or result codes leave the list as it is.
        if (requestCode == 0 && resultCode == CommentActivity.TALK_COMM_CODE) { // 评论返回来刷新数据
            page = 0;
            getTalkDetail(user_id, talk_id, page + "", 0);
        }
    }

    /**
     * The parameters shadow the fields of the same names, which is why the page rollback below
     * goes through ExclDetailActivity.this.page.
     */
    private void getTalkDetail(final String user_id, final String talk_id, final String page, final int type) {
        new HttpTask<Void, Void, ResultBean<TalkDetailBean>>(this) {

            @Override
            protected ResultBean<TalkDetailBean> doInBackground(Void... params) {
                return EngineManager.getTellEngine().getTalkInfo(user_id, talk_id, page);
            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onPostExecute(ResultBean<TalkDetailBean> result) {

                // Both completion calls run whichever gesture started the request, so the
                // indicator stops on success and on failure alike.
                plv.onPullUpRefreshComplete();
                plv.onPullDownRefreshComplete();
                // Example: on page 2 a pull-up raises page to 3; if that request returns null or a
                // non-"succ" rsp, page drops back to 2, so the next pull-up asks for page 3 again.
                // Full reloads are not rolled back because page was already set to 0.
                if (type != 0 && (result == null || !"succ".equals(result.rsp))) {
                    ExclDetailActivity.this.page--;
                }
                if (result != null) {
                    if ("succ".equals(result.rsp)) {
                        if (type == 0) { // 刷新
                            tDetailBean = result.data;
                            imageLoader.displayImage("http://app.school.example" + tDetailBean.talk_info.avatar, rivHead, optionsHead);
                            tvName.setText(tDetailBean.talk_info.nickname);
                            // add_time is in seconds and is multiplied by 1000 to get
                            // milliseconds, so 1500000000 becomes 1500000000000.
                            tvTime.setText(EducationUtil.timeToDate(Long.valueOf(tDetailBean.talk_info.add_time) * 1000));
                            tvTitle.setText(tDetailBean.talk_info.title);
                            tvContent.setText(tDetailBean.talk_info.content);
                            // 照片
                            gvPhoto.setAdapter(new GvUrlAdapter(ExclDetailActivity.this, tDetailBean.talk_info.img_list));
                            gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                    // Opens the pager at the tapped photo; the cast needs img_list
                                    // to be an ArrayList at runtime, or it throws
                                    // ClassCastException.
                                    imageBrower(position, (ArrayList<String>) tDetailBean.talk_info.img_list);
                                }
                            });
                            // 最新头像
                            if (tDetailBean.talk_info.collect_member_list != null
                                    && tDetailBean.talk_info.collect_member_list.size() > 0) {
                                gvHead.setAdapter(new HeadAdapter(tDetailBean.talk_info.collect_member_list));
                                gvHead.setHeightBasedOnChildren(gvHead,
                                        tDetailBean.talk_info.collect_member_list.size());
                            }
                            tvComCount.setText("等" + tDetailBean.talk_info.collected_num + "人评论过");

                            // After this, commList refers to the server's list, so the existing
                            // adapter is handed the new reference through notifyChange below.
                            commList.clear();
                            commList = result.data.comment_list;
                        }else {
                            commList.addAll(result.data.comment_list);
                        }

                        // The adapter is created on the first success only; later successes reuse
                        // it.
                        if (mesAdapter == null) {
                            mesAdapter = new LvMessageAdapter(ExclDetailActivity.this, commList, true);
                            plv.getRefreshableView().setAdapter(mesAdapter);
                        } else {
                            mesAdapter.notifyChange(commList);
                        }
                        // Registered again after every success. When the adapter reports a
                        // comment, the reply box is shown and focused, the keyboard is toggled,
                        // and the comment is kept for btnSure.
                        mesAdapter.setComment(new LvMessageAdapter.Comment() {
                            @Override
                            public void setComm(CommentBean commentBean) {
                                llEt.setVisibility(View.VISIBLE);
                                etReply.requestFocus();
                                imm.toggleSoftInput(0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                commB = commentBean;

                            }
                        });

                        page_more = result.data.page_more;
                        // Comparing with the literal first means a null page_more does not throw
                        // and enables loading.
                        if ("0".equals(page_more)) {
                            plv.setPullLoadEnabled(false);
                        } else {
                            plv.setPullLoadEnabled(true);
                        }

                    } else {
                        // Shows the server's message; a null result shows nothing.
                        MyToastUtils.showShortToast(ExclDetailActivity.this, result.msg);
                    }
                }
            }
        }.executeProxy();
    }

    /* 回复replay */
    private void toAddReply(final String user_id, final String comment_id, final String content) {
        // On "succ" it shows the server's message and reloads the talk from page 0 so that the new
        // reply appears; any other rsp only shows the message.
        new HttpTask<Void, Void, ResultBean<Object>>(this) {

            @Override
            protected ResultBean<Object> doInBackground(Void... params) {
                return EngineManager.getTellEngine().addReply(user_id, comment_id, content);
            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onPostExecute(ResultBean<Object> result) {


                if (result != null) {
                    if ("succ".equals(result.rsp)) {
                        MyToastUtils.showShortToast(ExclDetailActivity.this, result.msg);
                        page = 0;
                        getTalkDetail(user_id, talk_id, page + "", 0);

                    } else {
                        MyToastUtils.showShortToast(ExclDetailActivity.this, result.msg);
                    }
                }
            }
        }.executeProxy();
    }

    /**
     * Supplies the avatar strip: each row inflates gv_head_item and loads the member's avatar from
     * the site's base address plus the relative path.
     */
    class HeadAdapter extends BaseAdapter {
        private List<MemberBean> headList;

        public HeadAdapter(List<MemberBean> headList) {
            this.headList = headList;
        }

        @Override
        public int getCount() {
            return headList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the member bean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(ExclDetailActivity.this, R.layout.gv_head_item, null);
            RoundedImageView rivHead = (RoundedImageView) view.findViewById(R.id.rivHead);
            imageLoader.displayImage("http://app.school.example" + headList.get(position).avatar, rivHead, optionsHead);
            return view;
        }
    }

    /**
     * Passes the full URL list under "image_urls" and the starting index under "image_index".
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
}
