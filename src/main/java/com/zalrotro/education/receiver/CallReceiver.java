/*
 * Handles call broadcasts: it returns at once unless DemoHXSDKHelper reports a logged-in user,
 * then reads the caller name and call-type extras.
 */
package com.zalrotro.education.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotro.education.chat.DemoHXSDKHelper;

public class CallReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		if(!DemoHXSDKHelper.getInstance().isLogined()) {
			return;
		}
		// 拨打方username
		String from = intent.getStringExtra("from");
		// call type
		String type = intent.getStringExtra("type");
	}

}
