/*
 * Hides the soft keyboard for the Activity given at construction, using either the window's decor
 * view or a view the caller supplies.
 */
package com.zalrotro.education.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DeviceUtil {
	private Activity context = null;
	
	public DeviceUtil(Activity context) {
		this.context = context;
	}
	
	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard(){
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token identifies the whole window, so the keyboard closes whichever
		// field in it has focus.
		View view = context.getWindow().getDecorView();
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * 隐藏软键盘
	 * @param v
	 */
	public void hideSoftKeyboard(View v) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view must be attached to a window, since hiding goes by that view's window token.
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

}
