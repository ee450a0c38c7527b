package com.zalrotro.education.utils;

import android.app.Activity;

/**
 * Process-wide singletons, created lazily without synchronization.
 */
public class UtilManager {

	private static ProgressUtil proUtil;
	private static GeneralUtils generalUtil;

	public static ProgressUtil getProUtil() {
		if (proUtil == null) {
			proUtil = new ProgressUtil();
		}
		return proUtil;
	}
	/**
	 * The first Activity passed is kept for good; later calls ignore their argument and return the
	 * instance bound to that first Activity.
	 */
	public static GeneralUtils getGeneralUtils(Activity context) {
		if (generalUtil == null) {
			generalUtil = new GeneralUtils(context);
		}
		return generalUtil;
	}

}
