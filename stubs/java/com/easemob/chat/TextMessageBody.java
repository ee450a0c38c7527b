/*
 * Stand-in for the chat SDK (Easemob 2.x, com.easemob): no network, everything kept in memory.
 * The text of a message.
 */
package com.easemob.chat;

public class TextMessageBody {

	private final String message;

	TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
