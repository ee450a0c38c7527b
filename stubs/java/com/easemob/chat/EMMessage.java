/*
 * Stand-in for the chat SDK (Easemob 2.x, com.easemob): no network, everything kept in memory.
 * A text message from one account to another account or to a group, with an id of its own.
 */
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private static int lastId;

	private final String msgId = String.valueOf(++lastId);
	private final String from;
	private final String to;
	private final TextMessageBody body;
	private ChatType chatType = ChatType.Chat;

	EMMessage(String from, String to, TextMessageBody body) {
		this.from = from;
		this.to = to;
		this.body = body;
	}

	/**
	 * A text message from the signed-in account to the account (or, after
	 * setChatType(GroupChat), the group) named by to.
	 */
	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(EMChatManager.getInstance().getCurrentUser(), to,
				new TextMessageBody(content));
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public Type getType() {
		return Type.TXT;
	}

	public TextMessageBody getBody() {
		return body;
	}
}
