/*
 * Shows one loan plan whose id arrives as the LOAN_ID intent extra. init reads the stored user id,
 * configures the WebView and then requests the plan detail. The WebView setup covers DOM storage,
 * a database and app cache under the app files folder, JavaScript, and zoom, which ends up
 * disabled. On success the WebView loads a share page built from the loan id, and the text view
 * and two lists are filled from the returned plan's description, image list and condition list. On
 * a non-succ response the server message is shown as a toast.
 */
package com.zalrotro.education.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.adapter.ImageAdapter;
import com.zalrotro.education.adapter.TextAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.PlanBean;
import com.zalrotro.education.bean.PlanDeailBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.MyLogUtils;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.ListViewForScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;

@SuppressLint("NewApi")
public class PlanDetailActivity extends BaseActivity {
	/**
	 * Intent extra key under which callers pass the loan id read in init.
	 */
	public final static String LOAN_ID = "loan_id";
	@ViewInject(R.id.tvDetail)
	private TextView tvDetail;
	@ViewInject(R.id.webProView)
	private WebView webProView;
	@ViewInject(R.id.lvImage)
	private ListViewForScrollView lvImage;
	@ViewInject(R.id.lvCondition)
	private ListViewForScrollView lvCon;

	private String user_id;
	/**
	 * Taken from the intent; it is used both in the detail request and in the share page address.
	 */
	public String loanID;

	/** 设置缓存的目录 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";

	private PlanBean planBean;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_plan_detail);

	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void init(Bundle savedInstanceState) {
		if (DbManager.getUserDao(this).getUser() != null) {

			user_id = DbManager.getUserDao(this).getUser().user_id;
		}

		loanID = this.getIntent().getStringExtra(LOAN_ID);
		setTopTitle("贷款详情");
		setBack();

		WebSettings s = webProView.getSettings();
		webProView.getSettings().setDomStorageEnabled(true);
		webProView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		// LOAD_NO_CACHE makes page loads go to the network even though the app cache is enabled
		// below.
		webProView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webProView.getSettings().setDatabasePath(cacheDirPath);
		webProView.getSettings().setAppCachePath(cacheDirPath);
		webProView.getSettings().setAppCacheEnabled(true);

		// This zoom setting is overridden by the later call below, which turns built-in zoom
		// controls off.
		s.setBuiltInZoomControls(true);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// A wide viewport together with overview mode zooms the page out so that its width fits
		// the screen.
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setSavePassword(true);
		s.setSaveFormData(true);
		s.setJavaScriptEnabled(true);
		
		 s.setGeolocationEnabled(true);
		 s.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		 s.setDomStorageEnabled(true);
		

		webProView.requestFocus();

		webProView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		s.setBuiltInZoomControls(false);
		s.setSupportZoom(false);
		s.setDisplayZoomControls(false);

		// Drops any JavaScript interface registered under this name before a page is loaded.
		webProView
				.removeJavascriptInterface("searchBoxJavaBredge_");
		webProView.getSettings().setJavaScriptEnabled(true);
	
		// The request is sent last because its success handler loads the page into the WebView
		// configured above.
		getPlanDetail(user_id, loanID);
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
	 * 贷款详情
	 * 
	 * @param user_id
	 * @param loan_id
	 */
	private void getPlanDetail(final String user_id, final String loan_id) {
		new HttpTask<Void, Void, ResultBean<PlanDeailBean>>(PlanDetailActivity.this) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<PlanDeailBean> doInBackground(Void... params) {
				return EngineManager.getUserEngine()
						.getPlanInfo(user_id, loan_id);
			}

			@Override
			protected void onPostExecute(ResultBean<PlanDeailBean> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						// The share page address uses loanID from the intent, while the log line
						// uses planBean.loan_id from the response.
						planBean = result.data.loan_info;
						
						webProView.loadUrl("https://app.learnhub.example/Share/loan_" + loanID + ".html");
						 MyLogUtils.info("地址：https://app.learnhub.example/Share/loan_" + planBean.loan_id + ".html");
						tvDetail.setText(planBean.desc);
						// New adapters are set on each success; the lists are
						// ListViewForScrollView instances filled from the plan's image and
						// condition lists.
						lvImage.setAdapter(new ImageAdapter(PlanDetailActivity.this,
								planBean.img_list));
						lvCon.setAdapter(new TextAdapter(PlanDetailActivity.this,
								planBean.condition_list));

					} else {
						MyToastUtils.showShortToast(PlanDetailActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}
}
