/*
 * Stand-in for the chat SDK (Easemob 2.x, com.easemob): no network, everything kept in memory.
 * Sign-in and messaging. Accounts, the signed-in account and every conversation are static, kept
 * for the life of the process, so an account that signs in later finds what another sent it.
 * Callbacks run on the caller's thread before the call returns. A message delivered to the
 * signed-in account from another account is announced, as the SDK does, by an ordered broadcast
 * of getNewMessageBroadcastAction() with the extras "msgid" and "from" (once EMChat has the
 * app's context).
 */
package com.easemob.chat;

import android.content.Intent;

import com.easemob.EMCallBack;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	/** 账号 -> 密码 */
	private static final Map<String, String> accounts = new HashMap<String, String>();
	/** 账号 -> (对方账号或群id -> 会话) */
	private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** 消息id -> 消息 */
	private static final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
	private static String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Signs in. The app's backend opens the chat accounts and this stand-in cannot see it, so an
	 * account it does not know yet is opened with this password at its first sign-in; after that
	 * the password must match.
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null
				|| password.length() == 0) {
			callback.onError(1, "用户名或密码不能为空");
			return;
		}
		String known = accounts.get(username);
		if (known == null) {
			accounts.put(username, password);
		} else if (!known.equals(password)) {
			callback.onError(2, "用户名或密码错误");
			return;
		}
		currentUser = username;
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		callback.onSuccess();
	}

	/** The signed-in account, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	/**
	 * Called when an app screen comes to the foreground. The SDK resets its new-message
	 * notification state here; the stand-in posts no notifications of its own, so there is
	 * nothing to reset.
	 */
	public void activityResumed() {
	}

	/**
	 * The signed-in account's conversation with another account or in a group.
	 */
	public EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	/** A message delivered before, by its id; null for an unknown id. */
	public EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}

	/**
	 * Delivers the message into the sender's conversation and the receiver's, or, for a group
	 * message, into that of every member.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (message.getFrom() == null) {
			callback.onError(3, "未登录聊天服务器");
			return;
		}
		if (!deliver(message)) {
			callback.onError(4, "群组不存在");
			return;
		}
		callback.onSuccess();
	}

	/**
	 * The chat service's own send, which an app's backend reaches through its REST API: a text
	 * from one account to another, delivered as sendMessage does.
	 */
	public void sendTextFrom(String from, String to, String content) {
		deliver(new EMMessage(from, to, new TextMessageBody(content)));
	}

	/** False, and nothing delivered, for a group that does not exist. */
	private boolean deliver(EMMessage message) {
		String from = message.getFrom();
		String to = message.getTo();
		boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
		List<String> receivers = Collections.singletonList(to);
		if (group) {
			if (EMGroupManager.getInstance().getGroup(to) == null) {
				return false;
			}
			receivers = EMGroupManager.getInstance().getGroup(to).members;
		}
		messages.put(message.getMsgId(), message);
		conversation(from, to).messages.add(message);
		for (String receiver : receivers) {
			if (receiver.equals(from)) {
				continue;
			}
			conversation(receiver, group ? to : from).messages.add(message);
			if (receiver.equals(currentUser) && EMChat.appContext != null) {
				Intent intent = new Intent(getNewMessageBroadcastAction());
				intent.putExtra("msgid", message.getMsgId());
				intent.putExtra("from", from);
				EMChat.appContext.sendOrderedBroadcast(intent, null);
			}
		}
		return true;
	}

	private static EMConversation conversation(String owner, String username) {
		Map<String, EMConversation> map = conversations.get(owner);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(owner, map);
		}
		EMConversation conversation = map.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			map.put(username, conversation);
		}
		return conversation;
	}
}
