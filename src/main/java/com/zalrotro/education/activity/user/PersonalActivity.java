/*
 * Edits the signed-in user's profile. It loads the profile from the user engine into the form,
 * lets the user take or pick a new avatar and upload it, and then saves the edited fields.
 * getMyPersonal fills the avatar, sex and text fields first; the radio group, the upload callback
 * and the save button then change them, and toUpdatePerson sends them back together. A picked
 * photo returns through onActivityResult, is decoded into the bitmap field, written to external
 * storage and uploaded, and the server path it gets back becomes the avatar for the next save. A
 * successful save updates the local user record, broadcasts the change and closes the screen.
 */
package com.zalrotro.education.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ImagePathBean;
import com.zalrotro.education.bean.MyInfoBean;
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
import com.zalrotro.education.widget.MySelfSheetDialog;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PersonalActivity extends BaseActivity {

	@ViewInject(R.id.rlHead)
	private RelativeLayout rlhead;
	@ViewInject(R.id.tvSelHead)
	private TextView tvHead;
	@ViewInject(R.id.rivHead)
	private RoundedImageView rivHead;
	
	@ViewInject(R.id.etNickName)
	private EditText etNickName;
	@ViewInject(R.id.etRealName)
	private EditText etRealName;
	@ViewInject(R.id.rgSex)
	private RadioGroup rgSex;
	@ViewInject(R.id.rbBoy)
	private RadioButton rbBoy;
	@ViewInject(R.id.rbGirl)
	private RadioButton rbGirl;
	@ViewInject(R.id.etSign)
	private EditText etSign;
	@ViewInject(R.id.tvSure)
	private TextView tvSure;
	
	private static final int PICTURE = 3021;
	private static final int CAMERA = 3023;
	private final static String PHOTO_PATH = Environment.getExternalStorageDirectory()+"/education_.jpg";
	
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsImage;
	private DisplayImageOptions optionsHead;
	
	/**
	 * The fields from here down hold the profile values sent on save; the server response fills
	 * them first and edits overwrite them.
	 */
	private String user_id;
	private String nickname;
	private String realname;
	private String avatar;
	/**
	 * "1" for the boy button and "0" for the girl button, set by the radio group and by the loaded
	 * profile.
	 */
	private String sex;
	private String sign;
	
	/**
	 * Decoded picked image; shown after a successful upload and recycled in onDestroy.
	 */
	private Bitmap bitmap;
	
	@Override
	public void setLayout() {
		this.setContentView(R.layout.activity_personal);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		optionsHead = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		this.setTopTitle("个人资料");
		this.setBack();
		// user_id stays null when no user is stored locally.
		if (DbManager.getUserDao(this).getUser() != null) {
			user_id = DbManager.getUserDao(this).getUser().user_id;
		}
		imageLoader = ImageLoader.getInstance();
		optionsImage = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		getMyPersonal(user_id);
	}

	@Override
	public void setListener() {
		rlhead.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		// Only the two radio buttons change sex; any other id leaves it as it was.
		rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbBoy:
					sex = "1";
					break;
				case R.id.rbGirl:
					sex = "0";
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Offers camera and album choices; the chosen image returns through onActivityResult.
		case R.id.rlHead:
			// 弹出选择框
			new MySelfSheetDialog(this)
			.builder()
			.setTitle("设置头像")
			.addSheetItem("拍照", null, new MySelfSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// 调用相机
					Crop.pickCameraImage(null, PersonalActivity.this);
				}
			}).addSheetItem("从相册选取", null, new MySelfSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					Crop.pickAlbumsImage(null, PersonalActivity.this);//调用相册
				} 
			}).show();
			break;
		case R.id.tvSure:
			// The text fields are read only at save time, while avatar and sex come from fields
			// kept current by the upload callback and the radio group.
			nickname = etNickName.getText().toString().trim();
			realname = etRealName.getText().toString().trim();
			sign = etSign.getText().toString().trim();
			// final so the update callback can store this same bean in the local user record.
			final UserBean userBean = new UserBean();
			userBean.user_id = user_id;
			userBean.avatar = avatar;
			userBean.nickname = nickname;
			userBean.real_name = realname;	
			userBean.sex = sex;
			userBean.sign = sign;
			toUpdatePerson(userBean);
			
			break;
		case R.id.rlBack:
			this.finish();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting the field to null after recycling keeps the recycled bitmap from being reused.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Cancelled or failed picks are ignored.
		if (resultCode == RESULT_OK) {
			// Resolves the captured or chosen image to a Uri from the request code and the
			// returned data; null means there is nothing to upload.
			Uri imageUri = CameraUtils.getBitmapUri(null, PersonalActivity.this, requestCode, resultCode, data);
			if (imageUri != null) {
				// The name is "edu" plus a random number, for example edu48213; the upload then
				// opens the file of that name under the external storage root.
				String fileName = "edu"+EducationUtil.getRandomNumber(5);
				bitmap = BitmapUtils.decodeUriAsBitmap(PersonalActivity.this,imageUri);
				BitmapUtils.saveBitmap(bitmap, fileName);
				File file = new File(Environment.getExternalStorageDirectory()+"/"+fileName);
				//上传头像到服务器
				Map<String,FileBody> fileMaps = new HashMap<String, FileBody>();
				FileBody fileBody = new FileBody(file);
				// The multipart part name gets its own random number; the upload type sent is
				// "avatar".
				fileMaps.put("image"+EducationUtil.getRandomNumber(5), fileBody);	
				toUploadAvatar("avatar", fileMaps);
			}
		}
	}
	
	/**
	 * Loads the profile into the form and the fields; a non-success result shows the server
	 * message, and a null result does nothing.
	 */
	private void getMyPersonal(final String user_id){
		new HttpTask<Void, Void, ResultBean<MyInfoBean>>(this){

			@Override
			protected ResultBean<MyInfoBean> doInBackground(Void... params) {
				return EngineManager.getUserEngine().getPersonInfo(user_id);
			}

			@Override
			protected void onPostExecute(ResultBean<MyInfoBean> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						UserBean info = result.data.my_info;
						// The avatar path is appended to the site base; the options show the
						// default avatar for an empty address or a failed load.
						imageLoader.displayImage("http://app.learn-portal.example"+info.avatar, rivHead,optionsImage);
						etNickName.setText(info.nickname);
						etRealName.setText(info.real_name);
						avatar = info.avatar;
						nickname = info.nickname;
						realname = info.real_name;
						sex = info.sex;
						sign = info.sign;
						// Any sex other than "1", including null, checks the girl button.
						if ("1".equals(info.sex)) {
							// Checking a button fires the group listener, which sets sex again to
							// a matching value.
							rbBoy.setChecked(true);
							rbGirl.setChecked(false);
						}else {
							rbBoy.setChecked(false);
							rbGirl.setChecked(true);
						}
						etSign.setText(info.sign);
					}else {
						MyToastUtils.showShortToast(PersonalActivity.this, result.msg);
					}
				}
			}

			@Override
			protected void onPreExecute() {
				
			}
			
		}.executeProxy();
	}
	
	/**
	 * Sends the whole bean. On success it stores the same bean locally, broadcasts the change,
	 * shows the message and finishes; on failure it shows the message and keeps the screen open.
	 */
	private void toUpdatePerson(final UserBean userBean){
		new HttpTask<Void, Void, ResultBean<Object>>(this){

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getUserEngine().updatePerson(userBean);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						DbManager.getUserDao(PersonalActivity.this).updateUser(userBean);
						sendBroadcast(new Intent("com.update.personal"));
						MyToastUtils.showShortToast(PersonalActivity.this, result.msg);
						finish();
					}else {
						MyToastUtils.showShortToast(PersonalActivity.this, result.msg);
					}
				}
			}

			@Override
			protected void onPreExecute() {
				
			}
			
		}.executeProxy();
	}
	
	
	/**
	 * Uploads the files as multipart. onPreExecute shows a progress dialog, and onPostExecute
	 * dismisses it before checking the result, so it also closes on failure.
	 */
	private void toUploadAvatar(final String type,final Map<String, FileBody> fileMaps){
		new HttpTask<Void, Void, ResultBean<ImagePathBean>>(this){

			@Override
			protected ResultBean<ImagePathBean> doInBackground(Void... params) {
				return EngineManager.getImageEngine().toUploadImage(type, fileMaps);
			}

			@Override
			protected void onPostExecute(ResultBean<ImagePathBean> result) {
				UtilManager.getProUtil().dialogCancel();
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						MyToastUtils.showShortToast(getApplicationContext(),"上传成功");
						// The local bitmap is shown only after the server accepts the upload.
						rivHead.setImageBitmap(bitmap);
						// Only the first returned address is kept; it is the avatar sent on the
						// next save.
						avatar = result.data.img_url.get(0);						
					}else {
						MyToastUtils.showShortToast(getApplicationContext(), result.msg);
					}
				}
			}

			@Override
			protected void onPreExecute() {
				UtilManager.getProUtil().showDialog(PersonalActivity.this, "头像上传中");
			}
			
		}.executeProxy();
	}
}
