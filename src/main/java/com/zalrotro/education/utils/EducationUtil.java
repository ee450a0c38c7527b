package com.zalrotro.education.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EducationUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 毫秒 -> yyyy-MM-dd HH:mm
	 */
	public static String timeToDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 毫秒 -> yyyy-MM-dd
	 */
	public static String timeToD(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 日期 -> 毫秒. Reads the first three numbers of the text as year, month and day (local
	 * midnight), so "2015-06-01", "2015 - 6 - 1" and "2015年6月1日" all work; 0 when there are fewer.
	 */
	public static long dateToTm(String date) {
		Matcher m = Pattern.compile("\\d{1,9}").matcher(date == null ? "" : date);
		int[] f = new int[3];
		int n = 0;
		while (n < 3 && m.find()) {
			f[n++] = Integer.parseInt(m.group());
		}
		if (n < 3) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(f[0], f[1] - 1, f[2]);
		return c.getTimeInMillis();
	}

	/**
	 * length 位随机数字
	 */
	public static String getRandomNumber(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * 当前版本名 (versionName)
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}
}
