/*
 * Shows a consultant's profile and lets the user follow or unfollow them, open their questions, or
 * start a chat. init reads the consultant id from the CONSTANTID extra and the stored user id, and
 * getConInfo then fills the views and keeps coninfo and is_collect. The follow tap picks cancel or
 * follow from is_collect, and the consult tap needs a non-null coninfo for the chat peer and name.
 * After a login started from the consult prompt, onActivityResult reloads the profile with the new
 * user id.
 */
package com.zalrotro.education.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.chat.ChatActivity;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ConsulBean;
import com.zalrotro.education.bean.ConsulInfoBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.GeneralUtils;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.RoundedImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ServiceActivity extends BaseActivity {

	/**
	 * Intent key for the consultant id. The same id goes to ProblemActivity and to both follow
	 * calls.
	 */
	public static final String CONSTANTID = "constant_id";

	private DisplayImageOptions optionsHead;
	private DisplayImageOptions optionsImag;
	private ImageLoader imageLoader;

	@ViewInject(R.id.ivBg)
	private ImageView ivBg;

	@ViewInject(R.id.rivHead)
	private RoundedImageView rivHead;
	@ViewInject(R.id.tvUserName)
	private TextView tvName;
	@ViewInject(R.id.tvMess)
	private TextView tvMes;
	@ViewInject(R.id.tvLike)
	private TextView tvLike;

	@ViewInject(R.id.tvInfo)
	private TextView tvInfo;

	@ViewInject(R.id.tvBrief)
	private TextView tvBrief;
	@ViewInject(R.id.tvDuty)
	private TextView tvDuty;

	@ViewInject(R.id.ivLike)
	private ImageView ivLike;
	@ViewInject(R.id.llPro)
	private LinearLayout llPro;
	@ViewInject(R.id.rlConsult)
	private RelativeLayout rlConsult;
	@ViewInject(R.id.rlBack)
	private RelativeLayout rlBack;
	/**
	 * Provides the login check that guards the chat.
	 */
	private GeneralUtils generalUtil;

	// 返回数据部分
	ConsulBean coninfo;

	/**
	 * Follow state from the server. "1" means followed, while null or any other value is treated
	 * as not followed.
	 */
	private String is_collect;
	/**
	 * Null when no user is stored; getConInfo is still called with it.
	 */
	private String user_id;
	private String consultantId;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_service);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		generalUtil = new GeneralUtils(this);
		imageLoader = ImageLoader.getInstance();
		// The background falls back to the default cover image and the head falls back to the
		// default avatar. Both cache images in memory and on disk.
		optionsImag = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.service_top_back) // 图片地址为空时显示的图片
				.showImageOnFail(R.drawable.service_top_back) // 加载图片出现问题，会显示该图片
				.cacheInMemory(true)// 是否缓存到内存
				.cacheOnDisk(true)// 是否缓存到本地
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		optionsHead = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar) // 图片地址为空时显示的图片
				.showImageOnFail(R.drawable.default_avatar) // 加载图片出现问题，会显示该图片
				.cacheInMemory(true)// 是否缓存到内存
				.cacheOnDisk(true)// 是否缓存到本地
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		if (DbManager.getUserDao(getApplicationContext()).getUser() != null) {
			user_id = DbManager.getUserDao(getApplicationContext()).getUser().user_id;
		}
		// May be null if the extra is missing, and it is passed on unchanged.
		consultantId = getIntent().getStringExtra(CONSTANTID);
		// The profile is loaded once here. Only onActivityResult loads it again.
		getConInfo(user_id, consultantId);
	}

	@Override
	public void setListener() {
		rlBack.setOnClickListener(this);
		// ivLike itself acts as the follow button.
		ivLike.setOnClickListener(this);
		llPro.setOnClickListener(this);
		rlConsult.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		case R.id.rlConsult:
			// The chat opens only once isLogin reports a logged-in user and the profile has
			// loaded, using the id from the latest profile response.
			if (generalUtil.isLogin("提示", "使用该功能需要您成功登录，现在就去登录？") && coninfo != null) {
				intent = new Intent(this, ChatActivity.class);
				intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
				// 对方
				intent.putExtra("userId", coninfo.hx_name);
				intent.putExtra("nickname", coninfo.nickname);
				startActivity(intent);
			}
			break;
		case R.id.llPro:
			// Passes this consultant's id on to ProblemActivity.
			intent = new Intent(this, ProblemActivity.class);
			intent.putExtra(ProblemActivity.CONSULTANTID, consultantId);
			startActivity(intent);
			break;
		case R.id.ivLike:
			// Decided by the last server-confirmed state, which is updated only in the response
			// callbacks.
			if ("1".equals(is_collect)) {
				cancelAttention(user_id, consultantId);
			} else {
				toAttention(user_id, consultantId);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A login from the consult prompt returns here: the profile is loaded again for that user.
		if (requestCode == GeneralUtils.LOGIN_ID && resultCode == RESULT_OK) {
			// Reads the user without a null check, relying on a stored user existing once the
			// login request returns RESULT_OK.
			user_id = DbManager.getUserDao(getApplicationContext()).getUser().user_id;
			getConInfo(user_id, consultantId);
		}
	}

	/**
	 * 获取咨询师信息
	 * 
	 * @param user_id
	 * @param consultant_id
	 */
	private void getConInfo(final String user_id, final String consultant_id) {
		// On success, fills every profile view from consultant_info and sets is_collect and the
		// like icon from is_collected. An error response shows msg, and a null result changes
		// nothing.
		new HttpTask<Void, Void, ResultBean<ConsulInfoBean>>(this) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<ConsulInfoBean> doInBackground(Void... params) {
				return EngineManager.getConEngine().getConsultantInfo(user_id, consultant_id);
			}

			@Override
			protected void onPostExecute(ResultBean<ConsulInfoBean> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						// coninfo is replaced only on success, so a failed reload keeps the
						// previous profile for the consult tap.
						coninfo = result.data.consultant_info;
						imageLoader.displayImage("http://app.school.example" + coninfo.bg_img, ivBg, optionsImag);
						imageLoader.displayImage("http://app.school.example" + coninfo.avatar, rivHead, optionsHead);
						tvName.setText(coninfo.nickname);
						tvBrief.setText(coninfo.brief);
						tvDuty.setText(coninfo.duty);
						// The counts are set as text directly. The follow calls later parse tvLike
						// back into a number.
						tvMes.setText(coninfo.reply_num);
						tvLike.setText(coninfo.collected_num);
						tvInfo.setText(coninfo.info);
						is_collect = coninfo.is_collected;
						if ("1".equals(is_collect)) {
							ivLike.setBackgroundResource(R.drawable.service_like_yes);
						} else {
							ivLike.setBackgroundResource(R.drawable.service_like);
						}
					} else {
						MyToastUtils.showShortToast(ServiceActivity.this, result.msg);
					}
				}

			}
		}.executeProxy();
	}

	/**
	 * 关注
	 * 
	 * @param user_id
	 * @param consultant_id
	 */
	private void toAttention(final String user_id, final String consultant_id) {
		// Follow request. On success it marks the consultant followed and adds one to the number
		// in tvLike, e.g. "12" becomes "13", without reloading the profile.
		new HttpTask<Void, Void, ResultBean<Object>>(this) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getConEngine().attentionCon(user_id, consultant_id);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						is_collect = "1";
						ivLike.setBackgroundResource(R.drawable.service_like_yes);
						// trim removes surrounding spaces before the number is parsed.
						String num = tvLike.getText().toString().trim();
						tvLike.setText((Integer.valueOf(num) + 1) + "");
					} else {
						MyToastUtils.showShortToast(ServiceActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}

	/**
	 * 取消关注
	 * 
	 * @param user_id
	 * @param consultant_id
	 */
	private void cancelAttention(final String user_id, final String consultant_id) {
		// Reverse of toAttention. On success it marks the consultant not followed and subtracts
		// one, e.g. "13" becomes "12".
		new HttpTask<Void, Void, ResultBean<Object>>(this) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getConEngine().cancelAttentionCon(user_id, consultant_id);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						is_collect = "0";
						ivLike.setBackgroundResource(R.drawable.service_like);
						String num = tvLike.getText().toString().trim();
						tvLike.setText((Integer.valueOf(num) - 1) + "");
					} else {
						MyToastUtils.showShortToast(ServiceActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}
}
