package com.zalrotro.education.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清理: the app's internal cache dir and, when storage is mounted, its external cache dir.
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteContents(f);
			f.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/** e.g. "0kb", "12.5kb", "3.2MB", "1.1GB" */
	private static String getFormatSize(long size) {
		double kb = size / 1024.0;
		if (kb < 1) {
			return "0kb";
		}
		if (kb < 1024) {
			return round(kb) + "kb";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return round(mb) + "MB";
		}
		return round(mb / 1024) + "GB";
	}

	private static String round(double value) {
		return String.format(Locale.US, "%.1f", value);
	}
}
