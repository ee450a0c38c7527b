/*
 * Shows another member's profile, identified by the member_id intent extra, as seen by the
 * logged-in user. init builds the avatar display options, reads the stored user id and requests
 * the member's info. A success fills in the name, message count, like count, birthday, sign and
 * avatar, and stores the follow flag is_collect that selects the like icon. Tapping the icon calls
 * cancelAtten or addAtten depending on is_collect. On success either one flips the flag, swaps the
 * icon and moves the like count by one without refetching. The message area opens UserCommActivity
 * with the same member id.
 */
package com.zalrotro.education.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ConsulBean;
import com.zalrotro.education.bean.ConsulInfoBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.RoundedImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class UserActivity extends BaseActivity {

	@ViewInject(R.id.rlBack)
	private RelativeLayout rlBack;
	@ViewInject(R.id.ivBg)
	private ImageView ivBg;
	@ViewInject(R.id.rivHead)
	private RoundedImageView rivHead;
	@ViewInject(R.id.ivLike)
	private ImageView ivLike;
	@ViewInject(R.id.tvLike)
	private TextView tvLike;
	@ViewInject(R.id.tvMess)
	private TextView tvMes;
	@ViewInject(R.id.tvBirth)
	private TextView tvBirth;
	@ViewInject(R.id.tvSign)
	private TextView tvSign;
	@ViewInject(R.id.llMes)
	private LinearLayout llMes;
	@ViewInject(R.id.tvUserName)
	private TextView tvName;

	/**
	 * Key used both to read the incoming member id and to pass it on to UserCommActivity.
	 */
	public final static String MEMBERID = "member_id";
	private String member_id;

	private DisplayImageOptions optionsHead;
	private ImageLoader imageLoader;

	/**
	 * "1" means the member is followed; any other value, including null before the info has
	 * loaded, counts as not followed.
	 */
	private String is_collect;
	private String user_id;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_user);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();
		// Avatars fall back to the default image for an empty address or a failed load, are cached
		// in memory and on disk, and are decoded as RGB_565 at 2 bytes per pixel instead of 4.
		optionsHead = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// With no stored user, user_id stays null and is passed as null to every request below.
		if (DbManager.getUserDao(getApplicationContext()).getUser() != null) {
			user_id = DbManager.getUserDao(getApplicationContext()).getUser().user_id;
		}
		member_id = getIntent().getStringExtra(MEMBERID);
		getUser(member_id, user_id);
	}

	@Override
	public void setListener() {
		rlBack.setOnClickListener(this);
		llMes.setOnClickListener(this);
		ivLike.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			this.finish();
			break;
		case R.id.ivLike:
			// Before getUser succeeds is_collect is null, so a tap at that point goes to addAtten.
			if ("1".equals(is_collect)) {
				cancelAtten(member_id, user_id);
			} else {
				addAtten(member_id, user_id);
			}
			break;
		case R.id.llMes:
			Intent intent = new Intent(this, UserCommActivity.class);
			intent.putExtra(MEMBERID, member_id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 分享者信息
	 * 
	 * @param member_id
	 */
	private void getUser(final String member_id, final String user_id) {
		new HttpTask<Void, Void, ResultBean<ConsulInfoBean>>(
				UserActivity.this) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<ConsulInfoBean> doInBackground(Void... params) {
				return EngineManager.getGroupEngine()
						.getMemberInfo(member_id, user_id);
			}

			@Override
			protected void onPostExecute(ResultBean<ConsulInfoBean> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						// talk_num and collected_num are shown as text as received; collected_num
						// must be a plain integer string because addAtten and cancelAtten parse it
						// back.
						ConsulBean consult = result.data.member_info;
						tvName.setText(consult.nickname);
						tvMes.setText(consult.talk_num);
						tvLike.setText(consult.collected_num);
						tvBirth.setText(consult.birthday);
						tvSign.setText(consult.sign);
						// The avatar field is a path appended to a fixed host prefix.
						imageLoader.displayImage("http://app.learnhub.example"
								+ consult.avatar, rivHead, optionsHead);
						// Kept so that the like button knows which request to send next.
						is_collect = consult.is_collected;
						if ("1".equals(is_collect)) {
							ivLike.setBackgroundResource(R.drawable.service_like_yes);
						} else {
							ivLike.setBackgroundResource(R.drawable.service_like);
						}
					} else {
						MyToastUtils.showShortToast(UserActivity.this,
								result.msg);
					}
				}
			}
		}.executeProxy();
	}

	/**
	 * 关注
	 * 
	 * @param member_id
	 */
	private void addAtten(final String member_id, final String user_id) {
		new HttpTask<Void, Void, ResultBean<Object>>(UserActivity.this) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getGroupEngine()
						.addGroupAtten(member_id, user_id);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						// The count is updated locally from the label's text: for example, "12"
						// becomes "13". This relies on the label holding an integer string.
						is_collect = "1";
						ivLike.setBackgroundResource(R.drawable.service_like_yes);
						tvLike.setText((Integer.valueOf(tvLike.getText()
								.toString().trim()) + 1)
								+ "");
					} else {
						MyToastUtils.showShortToast(UserActivity.this,
								result.msg);
					}
				}
			}
		}.executeProxy();
	}

	/**
	 * 取消关注
	 * 
	 * @param member_id
	 */
	private void cancelAtten(final String member_id, final String user_id) {
		new HttpTask<Void, Void, ResultBean<Object>>(UserActivity.this) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getGroupEngine()
						.cancelGroupAtten(member_id, user_id);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						// Mirrors addAtten: the flag becomes "0", the plain icon returns, and a
						// label of "13" becomes "12".
						is_collect = "0";
						ivLike.setBackgroundResource(R.drawable.service_like);
						tvLike.setText((Integer.valueOf(tvLike.getText()
								.toString().trim()) - 1)
								+ "");
					} else {
						MyToastUtils.showShortToast(UserActivity.this,
								result.msg);
					}
				}
			}
		}.executeProxy();
	}
}
