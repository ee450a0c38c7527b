/*
 * Stand-in for the chat SDK (Easemob 2.x, com.easemob): no network, everything kept in memory.
 * The result of a sign-in, sign-out or send. The stand-in calls it on the caller's thread before
 * the call returns.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
