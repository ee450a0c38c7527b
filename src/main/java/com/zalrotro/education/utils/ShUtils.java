/*
 * Gives static access to the application object, its context, and one lazily created database
 * helper built from ConstantValue's name, version and models.
 */
package com.zalrotro.education.utils;

import android.content.Context;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.MyApplication;
import com.leaf.library.db.SmartDBHelper;

public class ShUtils {
	/**
	 * 获取全局context
	 * 
	 * @return
	 */
	public static Context getApplicationContext() {
		return ShUtils.getApplication().getApplicationContext();
	}

	private static SmartDBHelper dbHelper;
	public static SmartDBHelper getDbHelper(){
		// The helper is created on the first call and reused afterwards; it is built from the
		// application context, not an Activity.
		if(dbHelper==null){
			dbHelper = new SmartDBHelper(getApplicationContext(), ConstantValue.NAME, null, ConstantValue.VERSION, ConstantValue.MODELS);
		}
		return dbHelper;
	}

	/**
	 * 获取application
	 * 
	 * @return
	 */
	public static MyApplication getApplication() {
		return MyApplication.getInstance();
	}

}
