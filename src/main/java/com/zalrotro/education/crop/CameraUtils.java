package com.zalrotro.education.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Reads the results of the requests Crop starts and gives the final image's Uri.
 */
public class CameraUtils {

	/**
	 * Camera: the picture, kept in the app's cache dir. Album: the picked image goes to the crop
	 * screen (null is returned meanwhile), or is returned as it is when there is no crop screen.
	 * Crop: the cropped image, kept in the cache dir. Anything else, or no data: null.
	 */
	public static Uri getBitmapUri(Fragment fragment, Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		switch (requestCode) {
		case Crop.REQUEST_CAMERA:
			return save(activity, data.getParcelableExtra("data"), "camera.jpg");
		case Crop.REQUEST_ALBUM:
			Uri uri = data.getData();
			if (uri == null || Crop.cropImage(fragment, activity, uri)) {
				return null;
			}
			return uri;
		case Crop.REQUEST_CROP:
			Bitmap bitmap = data.getParcelableExtra("data");
			if (bitmap == null) {
				// Some crop screens hand back a Uri instead of the bitmap.
				return data.getData();
			}
			return save(activity, bitmap, "crop.jpg");
		default:
			return null;
		}
	}

	private static Uri save(Activity activity, Bitmap bitmap, String name) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(activity.getCacheDir(), name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return null;
		}
		return Uri.fromFile(file);
	}
}
