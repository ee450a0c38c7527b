/*
 * Stand-in for the chat SDK (Easemob 2.x, com.easemob): no network, everything kept in memory.
 * The SDK's entry point, handed the app's context once; the stand-in announces new messages
 * through it.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	/** The application context, once init has been called; null before. */
	static Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
