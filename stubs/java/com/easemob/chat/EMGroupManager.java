/*
 * Stand-in for the chat SDK (Easemob 2.x, com.easemob): no network, everything kept in memory.
 * The chat groups, kept for the life of the process. The app's groups are made by its backend,
 * which this stand-in cannot see, so a group is created the first time someone joins its id.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	/** 群id -> 群 */
	private static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * Adds the signed-in account to the group.
	 */
	public void joinGroup(String groupId) throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("未登录聊天服务器");
		}
		if (groupId == null || groupId.length() == 0) {
			throw new EaseMobException("群组不存在");
		}
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup(groupId);
			groups.put(groupId, group);
		}
		if (!group.members.contains(user)) {
			group.members.add(user);
		}
	}

	/**
	 * The groups the signed-in account belongs to; empty, never null, when signed out.
	 */
	public List<EMGroup> getAllGroups() {
		String user = EMChatManager.getInstance().getCurrentUser();
		List<EMGroup> list = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.members.contains(user)) {
				list.add(group);
			}
		}
		return list;
	}

	/** The group with this id, or null if nobody has joined it. */
	public EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}
}
