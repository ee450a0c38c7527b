package com.zalrotro.education.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * Decodes the image behind uri (content: or file:); null when it cannot be read.
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes bitmap as JPEG to exactly <external storage>/fileName (no extension added); a null
	 * bitmap writes nothing.
	 */
	public static void saveBitmap(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			MyLogUtils.error("saveBitmap:" + e);
		}
	}
}
