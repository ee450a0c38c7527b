// Replacement of xUtils' HttpUtils (com.lidroid.xutils): download only. Fetches the URL with
// HttpURLConnection on a background thread (so the JVM's http.proxyHost/http.proxyPort apply) and
// writes it to exactly the target path; the callbacks arrive on the main thread in the order
// onStart, onLoading..., then onSuccess or onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * autoResume and autoRename are accepted and not acted on: the file always starts afresh and
	 * stays at target (the caller deletes it first and opens target afterwards).
	 */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(new Runnable() {
					@Override
					public void run() {
						callback.onStart();
					}
				});
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						// The status code reaches onFailure only inside the message. xUtils also
						// puts it in the exception as its code.
						fail(new HttpException("HTTP " + code, null), conn.getResponseMessage());
						return;
					}
					final long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(target);
					try {
						byte[] buf = new byte[8192];
						long current = 0;
						long lastPercent = -1;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							// One progress report per whole percent, and only when the length is known.
							if (total > 0 && current * 100 / total != lastPercent) {
								lastPercent = current * 100 / total;
								final long now = current;
								post(new Runnable() {
									@Override
									public void run() {
										callback.onLoading(total, now, false);
									}
								});
							}
						}
					} finally {
						out.close();
						in.close();
					}
					post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<File>());
						}
					});
				} catch (Exception e) {
					fail(new HttpException(e.getMessage(), e), e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			private void fail(final HttpException error, final String msg) {
				post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(error, msg);
					}
				});
			}
		}).start();
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}
}
