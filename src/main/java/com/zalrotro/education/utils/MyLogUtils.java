/*
 * Writes error, debug and info messages to the Android log under one shared tag.
 */
package com.zalrotro.education.utils;

import android.util.Log;

public class MyLogUtils {

	private static final String FILTER_NAME = "MyLogUtils";

	public static void error(String msg) {
		Log.e(FILTER_NAME, msg);
	}

	public static void debug(String msg) {
		Log.d(FILTER_NAME, msg);
	}

	public static void info(String msg) {
		Log.i(FILTER_NAME, msg);
	}

}
