package com.zalrotro.education.chat;

import com.easemob.chat.EMChatManager;

/**
 * 聊天SDK帮助类：登录状态
 */
public class DemoHXSDKHelper {

	private static DemoHXSDKHelper instance = new DemoHXSDKHelper();

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	/**
	 * 是否已登录聊天服务器
	 */
	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
