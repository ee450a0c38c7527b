package com.zalrotro.education.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;

public class CommonUtils {

	/**
	 * 消息摘要: the text of the message (emoji codes left in); the chat SDK here sends text only.
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		return message.getBody().getMessage();
	}
}
