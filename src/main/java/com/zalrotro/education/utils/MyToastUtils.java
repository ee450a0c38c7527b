/*
 * Shows short or long toasts for a given context. The debug variants do exactly what the plain
 * ones do, so their messages also reach users.
 */
package com.zalrotro.education.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToastUtils {

	public static void showShortDebugToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLongDebugToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

}
