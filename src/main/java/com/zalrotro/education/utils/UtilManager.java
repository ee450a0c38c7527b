package com.zalrotro.education.utils;

import android.app.Activity;

/**
 * Process-wide singletons, created lazily without synchronization.
 */
public class UtilManager {

	private static ProgressUtil proUtil;

	public static ProgressUtil getProUtil() {
		if (proUtil == null) {
			proUtil = new ProgressUtil();
		}
		return proUtil;
	}
	/**
	 * A helper bound to the calling Activity; none is kept, so no finished Activity is held.
	 */
	public static GeneralUtils getGeneralUtils(Activity context) {
		return new GeneralUtils(context);
	}

}
