/*
 * Handles the first step of completing a profile after sign-in. The user can pick a head picture
 * from the camera or the album. It is decoded, saved to external storage and uploaded, and the
 * returned URL is kept in avatar. On next, the nickname and real name are validated. They are sent
 * in a UserBean along with sex, an optional invitation code, the stored user id and avatar. On
 * success the local user record is updated and PerfectTwoActivity starts with PERFECT_CODE 0.
 * Pressing back asks for confirmation and then skips straight to MainActivity.
 */
package com.zalrotro.education.activity.entrance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.AppManager;
import com.zalrotro.education.R;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ImagePathBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.crop.CameraUtils;
import com.zalrotro.education.crop.Crop;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.BitmapUtils;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.utils.UtilManager;
import com.zalrotro.education.view.RoundedImageView;
import com.zalrotro.education.widget.MyAlertDialog;
import com.zalrotro.education.widget.MySelfSheetDialog;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: PerfectActivity
 * @Description:完善资料第一步
 */
public class PerfectActivity extends BaseActivity {

	/**
	 * Read from the locally stored user in init; stays null if no user is stored.
	 */
	private String user_id;
	private String nickname;
	private String realname;
	private String avatar;
	/**
	 * "1" for the boy button and "0" for the girl button; init sets "1", so a value is sent even
	 * if the radio group never changes.
	 */
	private String sex;
	private String invitation_code;

	public static final String USER_BEAN = "user_bean";
	private UserBean userBean;
	private static final int PICTURE = 3021;
	private static final int CAMERA = 3023;
	
	
	private static final String PHOTO_PATH = Environment.getExternalStorageDirectory() + "/education_.jpg";
	/**
	 * The most recently picked image. It is shown in rivHead only after its upload succeeds, and
	 * it is recycled in onDestroy.
	 */
	private Bitmap bitmap;

	private ImageLoader imageLoader;
	private DisplayImageOptions optionsHead;
	
	@ViewInject(R.id.rivHead)
	private RoundedImageView rivHead;
	@ViewInject(R.id.etNickName)
	private EditText etNickName;
	@ViewInject(R.id.etRealName)
	private EditText etRealName;
	@ViewInject(R.id.etInCode)
	private EditText etInCode;
	@ViewInject(R.id.tvNext)
	private TextView tvNext;
	@ViewInject(R.id.rgSex)
	private RadioGroup rgSex;
	@ViewInject(R.id.rbBoy)
	private RadioButton  rbBoy;
	@ViewInject(R.id.rbGirl)
	private RadioButton  rbGirl;
	@ViewInject(R.id.rlHead)
	private RelativeLayout  rlhead;
	@ViewInject(R.id.tvSelHead)
	private TextView  tvHead;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_perfect);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		
		// Missing or failed avatar URLs fall back to the default drawable. Images are cached in
		// memory and on disk, turned by their EXIF data, and decoded as RGB_565, which uses two
		// bytes per pixel.
		optionsHead = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader = ImageLoader.getInstance();
		
		AppManager.getAppManager().addActivity(this);
		if (DbManager.getUserDao(this).getUser() != null) {
			user_id = DbManager.getUserDao(this).getUser().user_id;
		}
		setTopTitle("完善资料");
		setBack();
		setLeftGone();
		sex="1";
	}

	@Override
	public void setListener() {
		rlhead.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		
		rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Any other id leaves sex unchanged.
				switch(checkedId){
				case R.id.rbBoy:
					sex = "1";
					break;
				case R.id.rbGirl:
					sex = "0";
					break;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlHead:
			new MySelfSheetDialog(this).builder().setTitle("设置头像").addSheetItem("拍照", null, new MySelfSheetDialog.OnSheetItemClickListener() {

				@Override
				public void onClick(int which) {
					// Both sheet items start an external picker whose result comes back through
					// onActivityResult.
					Crop.pickCameraImage(null, PerfectActivity.this);
				}
			}).addSheetItem("从相册选取", null, new MySelfSheetDialog.OnSheetItemClickListener() {

				@Override
				public void onClick(int which) {
					Crop.pickAlbumsImage(null, PerfectActivity.this);
				}
			}).show();
			break;
		
		case R.id.rlBack:
			finish();
			break;
		case R.id.tvNext:
			if (isValidate()) {
				// The invitation code is optional. It is read only after validation passes, and an
				// empty string is sent as is.
				invitation_code  = etInCode.getText().toString().trim();
				userBean = new UserBean();
				userBean.user_id = user_id;
				userBean.avatar = avatar;
				userBean.nickname = nickname;
				userBean.sex = sex;
				userBean.real_name = realname;
				userBean.invitation_code =invitation_code;
				toPerson(userBean);
			}
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		UserBean userBean = DbManager.getUserDao(this).getUser();
		// Runs on every resume, but only fills in the stored avatar while none is set. After an
		// upload sets avatar, returning to this screen does not overwrite it.
		if (userBean != null && avatar == null) {
			
			imageLoader.displayImage("http://app.learning-host.example"+ userBean.avatar, rivHead, optionsHead);
			// Taken from the stored user until there is an avatar, so one set by an upload stays
			// when the activity resumes.
			avatar = userBean.avatar;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// CameraUtils resolves the picked image from the request code and intent data; a null
			// Uri means nothing is uploaded.
			Uri imageUri = CameraUtils.getBitmapUri(null, PerfectActivity.this, requestCode, resultCode, data);
			if (imageUri != null) {
			
				// The name is "edu" plus EducationUtil.getRandomNumber(5), so each pick gets its
				// own file.
				String fileName = "edu"+EducationUtil.getRandomNumber(5);
				bitmap = BitmapUtils.decodeUriAsBitmap(PerfectActivity.this, imageUri);

				BitmapUtils.saveBitmap(bitmap, fileName);
				
				// The upload reads the file at the external storage root under the same name that
				// was given to saveBitmap.
				File f = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
				
				Map<String, FileBody> fileMaps = new HashMap<String, FileBody>();
				FileBody fileBody = new FileBody(f);
				// The form key is "image" with another random suffix, and the upload type "avatar"
				// is passed separately.
				fileMaps.put("image"+ EducationUtil.getRandomNumber(5), fileBody);
				
				toUploadAvatar("avatar",fileMaps);
				
			}
		}
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			// Recycling frees the pixel memory, so the bitmap cannot be drawn afterwards; clearing
			// the field avoids a second recycle.
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not simply close this screen. Cancel keeps the user here, and confirm opens
		// MainActivity and finishes this activity.
		final MyAlertDialog dialog = new MyAlertDialog(this);
		dialog.builder().setTitle("提示").setMsg("您将跳过完善资料，跳过会导致您部分信息无法查看，确定跳过吗？").setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PerfectActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}).show();
	}
	
	/**
	 * The nickname is checked first. The real name is read and checked only when the nickname is
	 * non-empty, so a failed check leaves realname as it was.
	 */
	private boolean isValidate() {
		boolean flag = false;
		nickname = etNickName.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			MyToastUtils.showShortToast(getApplicationContext(), "请输入昵称");
			etNickName.requestFocus();
		} else {
			realname = etRealName.getText().toString().trim();
			if (TextUtils.isEmpty(realname)) {
				MyToastUtils.showShortToast(getApplicationContext(), "请输入真实姓名");
				etRealName.requestFocus();
			} else {
				flag = true;
			}
		}
		return flag;
	}
	
	
	private void toUploadAvatar(final String type,final Map<String, FileBody> fileMaps) {
		new HttpTask<Void, Void, ResultBean<ImagePathBean>>(this) {
			@Override
			protected ResultBean<ImagePathBean> doInBackground(Void... params) {
				return EngineManager.getImageEngine().toUploadImage(type,fileMaps);

			}
			@Override
			protected void onPreExecute() {
				// A progress dialog is shown for the upload; onPostExecute dismisses it before it
				// looks at the result.
				UtilManager.getProUtil().showDialog(PerfectActivity.this, "头像上传中");
			}
			protected void onPostExecute(ResultBean<ImagePathBean> result) {
				UtilManager.getProUtil().dialogCancel();
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						MyToastUtils.showShortToast(getApplicationContext(), "上传成功");
						// The view gets the local bitmap and is not reloaded from the server.
						// avatar takes the first URL the server returned and is sent by the next
						// toPerson call.
						rivHead.setImageBitmap(bitmap);
						avatar =  result.data.img_url.get(0);
					} else {
						MyToastUtils.showShortToast(getApplicationContext(), result.msg);
					}
				}
			}
		}.executeProxy();
	}
	
	/**
	 * On success the same bean is saved to the local database before step two opens. This activity
	 * is not finished, so pressing back in step two returns here.
	 */
	private void toPerson(final UserBean userBean){
		new HttpTask<Void, Void, ResultBean<Object>>(this) {
			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getUserEngine().updatePerson(userBean);
				
			}
			@Override
			protected void onPreExecute() {
			}
			protected void onPostExecute(ResultBean<Object> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
							Intent intent = new Intent(PerfectActivity.this,PerfectTwoActivity.class);
							DbManager.getUserDao(PerfectActivity.this).updateUser(userBean);
							intent.putExtra(PerfectTwoActivity.PERFECT_CODE, 0);
							startActivity(intent);
							
					} else {
						MyToastUtils.showShortToast(PerfectActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
		
	}

}
