package com.zalrotro.education.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 聊天SDK帮助类：登录状态与退出登录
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

	/**
	 * 退出聊天服务器，结果通过callback返回
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}
}
