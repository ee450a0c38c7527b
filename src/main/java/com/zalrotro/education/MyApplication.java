package com.zalrotro.education;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The process's Application: set up once before any screen, and reachable from anywhere through
 * getInstance.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so getInstance returns null only before this method runs.
		instance = this;
		// 图片加载器，displayImage之前必须初始化
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 聊天SDK：新消息通过应用的广播通知各页面
		EMChat.getInstance().init(this);
	}

	/**
	 * 退出聊天账号，结果通过callback返回
	 */
	public void logout(EMCallBack callback) {
		// Only the chat SDK account is signed out here; the local user row is left as it is.
		EMChatManager.getInstance().logout(callback);
	}
}
