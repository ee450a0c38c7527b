/*
 * Shows one video's detail screen. init reads the stored user id and the video id from the
 * launching intent, sets up image options and the embedded WebView, then getVideoBean fetches the
 * details in the background. A "succ" reply fills the header views, loads the share page into the
 * WebView, fills the related list through TvAdapter and stores the server's collected flag in
 * is_collect. onClick reads that flag to pick between collectVideo and cancelVideo. Each of those
 * updates the flag and icon only after its own "succ" reply, while the share, consultant and play
 * taps do nothing until the details have arrived.
 */
package com.zalrotro.education.activity.essence;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.home.ServiceActivity;
import com.zalrotro.education.adapter.TvAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.VideoDetailBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.ListViewForScrollView;
import com.zalrotro.education.view.RoundedImageView;
import com.zalrotro.education.widget.ShareDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

@SuppressLint("NewApi")
public class VideoDetailActivity extends BaseActivity {
	/**
	 * Appended to the app's private files directory to form the path used for both the WebView
	 * database and its app cache.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	/**
	 * Intent extra key under which callers pass the video id. init reads it once.
	 */
	public static final String VIDEO_ID = "video_id";
	@ViewInject(R.id.rivHead)
	private RoundedImageView rivHead;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.tvTime)
	private TextView tvTime;
	@ViewInject(R.id.tvTT)
	private TextView tvTitle;
	@ViewInject(R.id.ivBrief)
	private ImageView ivBrief;
	@ViewInject(R.id.rlVideo)
	private RelativeLayout rlVideo;
	@ViewInject(R.id.lvVideo)
	private ListViewForScrollView lvVideo;
	@ViewInject(R.id.rlCollect)
	private RelativeLayout rlColl;
	@ViewInject(R.id.ivCollect)
	private ImageView ivCollect;
	@ViewInject(R.id.rlForward)
	private RelativeLayout rlForward;

	@ViewInject(R.id.webProView)
	private WebView webProView;
	
	private DisplayImageOptions optionsImag;
	private DisplayImageOptions optionsbg;
	private ImageLoader imageLoader;
	
	private AudioManager mAudioManager;
	private GestureDetector mGestureDetector;
	private int mMaxVolume;
	private ImageView mOperationBg;
	private ImageView mOperationPercent;
	private View mVolumeBrightnessLayout;
	private int mVolume = -1;
	private float mBrightness = -1.0F;

	/**
	 * Set only by a successful detail fetch and null until then, which is why every click branch
	 * that uses it checks for null first.
	 */
	private VideoDetailBean videoDetailBean;
	/**
	 * Stays null when no user is stored locally and is then passed on unchanged to every request.
	 */
	private String user_id;
	private String videoId;

	/**
	 * "1" means collected. Any other value, including null before the fetch returns, is treated as
	 * not collected by onClick and the icon logic.
	 */
	private String is_collect;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_video_detail);
		
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTopTitle("视频详情");
		setBack();
		// The check keeps the following line from dereferencing a missing user, since getUser is
		// called again there.
		if (DbManager.getUserDao(getApplicationContext()).getUser() != null) {
			user_id = DbManager.getUserDao(getApplicationContext()).getUser().user_id;
		}
		videoId = getIntent().getStringExtra(VIDEO_ID);
		imageLoader = ImageLoader.getInstance();
		optionsImag = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	 
		optionsbg = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.login_bg)
				.showImageOnFail(R.drawable.login_bg).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		WebSettings settings = webProView.getSettings();
		webProView.getSettings().setDomStorageEnabled(true);
		 
		webProView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME;
		// LOAD_NO_CACHE makes the page come from the network on every load, even though cache
		// paths are configured below.
		webProView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webProView.getSettings().setDatabasePath(cacheDirPath);
		webProView.getSettings().setAppCachePath(cacheDirPath);
		webProView.getSettings().setAppCacheEnabled(true);
		// Zoom is switched on here but turned off again further down, and the later calls decide
		// the final state.
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);
		// 启用地理定位
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		 
		settings.setDomStorageEnabled(true);
		webProView.requestFocus();
		webProView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		 
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setDisplayZoomControls(false);
		webProView.removeJavascriptInterface("searchBoxJavaBredge_");
		// 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		webProView.getSettings().setJavaScriptEnabled(true);
		 
		// Returning true stops the WebView from following links tapped inside the page. The tapped
		// URL is only written to the log.
		webProView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("tag", "视频地址:"+ url);
				return true;
			}
		});
		 

		// Runs last, so every view and the WebView are configured before the reply can touch them.
		getVideoBean(user_id, videoId);
 
	}

	@Override
	public void setListener() {
		rlColl.setOnClickListener(this);
		rlForward.setOnClickListener(this);
		rlVideo.setOnClickListener(this);
		rivHead.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	 
		switch (v.getId()) {
		case R.id.rlCollect:
			// The current flag chooses the request: "1" sends a cancel, and anything else, null
			// included, sends a collect.
			if ("1".equals(is_collect)) {
				cancelVideo(user_id, videoId);
			} else {
				collectVideo(user_id, videoId);
			}
			break;
		case R.id.rlForward:
			if(videoDetailBean!=null){
			    // The description is the first related item's value, or an empty string when that
			    // list is empty. The image and share addresses are built by prefixing the server
			    // root to relative paths.
			    ShareDialog shareDialog = new ShareDialog(this, videoDetailBean.video_info.title, videoDetailBean.other_info.isEmpty() ? "" : videoDetailBean.other_info.get(0).value,
			    		"http://app.learning-portal.example"+videoDetailBean.video_info.brief,
			    		"http://app.learning-portal.example/Share/video_"+videoDetailBean.video_info.video_id+".html");
			    shareDialog.builder().show();
			}
			
			break;
		case R.id.rivHead:
			if(videoDetailBean!=null){
				Intent intent = new Intent(this, ServiceActivity.class);
				// Passes the consultant's id so the service screen opens for that consultant.
				intent.putExtra(ServiceActivity.CONSTANTID, videoDetailBean.consultant_info.consultant_id);
				startActivity(intent);
			}
			break;
		case R.id.rlBack:
			finish();
			break;
		case R.id.rlVideo:
			if (videoDetailBean != null) {
				Intent intent = new Intent(this, VideoActivity.class);
				// The player receives an absolute address made by prefixing the server root to the
				// relative path in video_info.info.
				intent.putExtra("url", "http://app.learning-portal.example"+videoDetailBean.video_info.info);
				startActivity(intent); 
			}
			break;
		default:
			break;
		}
	}
	
 

	/** 获取视频详情 */
	private void getVideoBean(final String user_id, final String video_id) {
		// The request runs in doInBackground, and its result is applied to the views in
		// onPostExecute.
		new HttpTask<Void, Void, ResultBean<VideoDetailBean>>(this) {
			@Override
			protected void onPreExecute() {
 			}

			@Override
			protected ResultBean<VideoDetailBean> doInBackground(Void... params) {
				return EngineManager.getVideoEngine().getVideoInfo(user_id, video_id);
			}

			@Override
			protected void onPostExecute(ResultBean<VideoDetailBean> result) {
 				// A null result is dropped without any message. A non-"succ" reply shows the
 				// server's msg and leaves the views unchanged.
 				if (result != null) {
					if ("succ".equals(result.rsp)) {
						videoDetailBean = result.data;
						webProView.loadUrl("http://app.learning-portal.example/Share/video_" + videoDetailBean.video_info.video_id + ".html");
						imageLoader.displayImage("http://app.learning-portal.example"+videoDetailBean.consultant_info.avatar, rivHead, optionsImag);
						imageLoader.displayImage("http://app.learning-portal.example"+videoDetailBean.video_info.brief, ivBrief, optionsbg);
						ivBrief.setScaleType(ImageView.ScaleType.FIT_XY);				
						tvName.setText(videoDetailBean.consultant_info.nickname);
						// add_time holds seconds and is scaled to milliseconds, so "1500000000"
						// becomes 1500000000000. Long.valueOf throws NumberFormatException if the
						// text is not numeric.
						tvTime.setText(EducationUtil.timeToDate(Long.valueOf(videoDetailBean.consultant_info.add_time)*1000));
						tvTitle.setText(videoDetailBean.video_info.title);
						lvVideo.setAdapter(new TvAdapter(VideoDetailActivity.this, result.data.other_info));
						// Seeding the flag from the server makes the first tap on the collect
						// button send the right request.
						is_collect = videoDetailBean.video_info.is_collected;
						if ("1".equals(is_collect)) {
							ivCollect.setBackgroundResource(R.drawable.collect_yes);
						} else {
							ivCollect.setBackgroundResource(R.drawable.collect_no);
						}
					} else {
						MyToastUtils.showShortToast(VideoDetailActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}

	/** 视频收藏 */
	private void collectVideo(final String user_id, final String video_id) {
		new HttpTask<Void, Void, ResultBean<Object>>(this) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getVideoEngine().collVideo(user_id, video_id);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						MyToastUtils.showShortToast(VideoDetailActivity.this, result.msg);
						// The flag and icon change only after a "succ" reply, so a failed or null
						// reply leaves both as they were.
						is_collect = "1";
						ivCollect.setBackgroundResource(R.drawable.collect_yes);
					} else {
						MyToastUtils.showShortToast(VideoDetailActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}

	/** 取消收藏 */
	private void cancelVideo(final String user_id, final String video_id) {
		new HttpTask<Void, Void, ResultBean<Object>>(this) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getVideoEngine().cancelVideo(user_id, video_id);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						MyToastUtils.showShortToast(VideoDetailActivity.this, result.msg);
						// As with collecting, the flag flips to "0" and the icon resets only on
						// success.
						is_collect = "0";
						ivCollect.setBackgroundResource(R.drawable.collect_no);
					} else {
						MyToastUtils.showShortToast(VideoDetailActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}
}
