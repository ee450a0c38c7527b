/*
 * Stand-in for the chat SDK (Easemob 2.x, com.easemob): no network, everything kept in memory.
 * A chat group: its id and the accounts that joined it.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private final String groupId;
	final List<String> members = new ArrayList<String>();

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	/** The accounts in the group, in the order they joined. */
	public List<String> getMembers() {
		return new ArrayList<String>(members);
	}
}
