package com.zalrotro.education;

import com.zalrotro.education.server.EducationServer;

import java.io.IOException;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;

/**
 * The backend replacement for tests and RunApp: started once per JVM on a free port of 127.0.0.1,
 * with the settings that point the app at it (education.server for the engines' requests, the
 * http proxy for the plain-http URLs handed to the image loaders and the downloader).
 */
public class TestBackend {

	private static EducationServer server;

	public static synchronized EducationServer get() {
		if (server == null) {
			try {
				server = EducationServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException("backend replacement did not start", e);
			}
			System.setProperty("education.server", server.url());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}

	/** While down, each request of the engines fails as on a network error: HttpManager gives null. */
	public static void down(boolean down) {
		System.setProperty("education.server", down ? "http://127.0.0.1:1" : get().url());
	}

	/** Registers the phone on the backend with the code it texts, unless it has an account already. */
	public static void register(String phone, String password) {
		EducationServer backend = get();
		if (backend.user(phone) == null) {
			EngineManager.getEntranceEngine().toGetVerify(phone, "register");
			EngineManager.getEntranceEngine().toRegister(phone, backend.lastCode(phone), password);
		}
	}

	/**
	 * Signs a backend account in as LoginActivity does: the engine's login, the chat SDK login and
	 * the one local user row. A phone without an account is registered first; the password is the
	 * seeded 123456. Tests call signOut after.
	 */
	public static UserBean signIn(Context context, String phone) {
		register(phone, "123456");
		UserBean user = EngineManager.getEntranceEngine().toLogin(phone, "123456").data;
		EMChatManager.getInstance().login(user.hx_name, user.hx_psw, NO_CALLBACK);
		DbManager.getUserDao(context).clearUser();
		DbManager.getUserDao(context).addUser(user);
		return user;
	}

	/** DbManager keeps its DAO for the whole JVM: clears the stored user and the chat login. */
	public static void signOut(Context context) {
		DbManager.getUserDao(context).clearUser();
		EMChatManager.getInstance().logout(NO_CALLBACK);
	}

	private static final EMCallBack NO_CALLBACK = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	/**
	 * What a pull-to-refresh list does when pulled past its footer (up) or header (down): the
	 * screen's own listener is called, and only while the screen has that gesture switched on.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pull(View view, boolean up) throws Exception {
		PullToRefreshBase list = (PullToRefreshBase) view;
		Field enabled = PullToRefreshBase.class.getDeclaredField(up ? "pullLoadEnabled" : "pullRefreshEnabled");
		Field listener = PullToRefreshBase.class.getDeclaredField("refreshListener");
		enabled.setAccessible(true);
		listener.setAccessible(true);
		if (!enabled.getBoolean(list)) {
			throw new AssertionError(up ? "load more is off" : "refresh is off");
		}
		PullToRefreshBase.OnRefreshListener l = (PullToRefreshBase.OnRefreshListener) listener.get(list);
		if (up) {
			l.onPullUpToRefresh(list);
		} else {
			l.onPullDownToRefresh(list);
		}
	}

}
