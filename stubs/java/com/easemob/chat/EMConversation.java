/*
 * Stand-in for the chat SDK (Easemob 2.x, com.easemob): no network, everything kept in memory.
 * The messages one account has with another account or in a group, oldest first.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	final List<EMMessage> messages = new ArrayList<EMMessage>();

	public List<EMMessage> getAllMessages() {
		return messages;
	}
}
