/*
 * Keeps one progress dialog that a touch outside can cancel; dialogCancel cancels it and clears
 * the reference so a repeated call does nothing.
 */
package com.zalrotro.education.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtil{
	
	private ProgressDialog dialog = null;
	
	public void showDialog(Context context, String message){
		dialog = new ProgressDialog(context);
		if(message != null){
			dialog.setMessage(message);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	
	public void dialogCancel(){
		if(dialog != null){
			dialog.cancel();
			dialog = null;
		}
	}
	
}
