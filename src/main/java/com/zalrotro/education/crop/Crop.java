package com.zalrotro.education.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * Starts the camera, the album and the system crop screen for a result. The fragment, when not
 * null, receives the result instead of the activity; CameraUtils.getBitmapUri reads the results.
 */
public class Crop {

	public static final int REQUEST_ALBUM = 3021;
	public static final int REQUEST_CROP = 3022;
	public static final int REQUEST_CAMERA = 3023;

	/** Side in pixels of the square the crop screen returns. */
	private static final int OUTPUT_SIZE = 300;

	/**
	 * 拍照: the camera returns its picture as a small bitmap in the result ("data").
	 */
	public static void pickCameraImage(Fragment fragment, Activity activity) {
		start(fragment, activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	/**
	 * 相册: the result's data is the picked image's Uri.
	 */
	public static void pickAlbumsImage(Fragment fragment, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		start(fragment, activity, intent, REQUEST_ALBUM);
	}

	/**
	 * 裁剪: opens the system crop screen on uri for a square bitmap returned in "data". Returns
	 * false, starting nothing, when the device has no crop screen.
	 */
	static boolean cropImage(Fragment fragment, Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", OUTPUT_SIZE);
		intent.putExtra("outputY", OUTPUT_SIZE);
		intent.putExtra("return-data", true);
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			return false;
		}
		start(fragment, activity, intent, REQUEST_CROP);
		return true;
	}

	private static void start(Fragment fragment, Activity activity, Intent intent, int requestCode) {
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
