package com.zalrotro.education.net;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrotro.education.utils.MyToastUtils;

public abstract class HttpTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	
	private Context context;
	
	public HttpTask(Context context) {
		this.context = context;
	}
	
	/**
	 * Starts the task only when NetUtil reports a connection; otherwise calls noNetWork(), then
	 * onPostExecute(null) as for a failed request, and returns null, so callers must not chain on
	 * the result.
	 */
	public final AsyncTask<Params, Progress, Result> executeProxy(Params... params) {
		
		if (NetUtil.checkNetWork(context)) {
			return super.execute(params);
		} else {
			noNetWork();
			onPostExecute(null);
			return null;
		}
	}
	
	/**
	 * Subclasses may override to change the offline message; runs on the caller's thread.
	 */
	public void noNetWork() {
		MyToastUtils.showShortToast(context, "网络不给力");
	}
	
}
