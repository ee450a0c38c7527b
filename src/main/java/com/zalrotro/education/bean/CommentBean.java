/*
 * Serializable comment with its author's id, avatar and nickname, its time, content and floor, and
 * the ReplyBean replies nested under it.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {

	private static final long serialVersionUID = 32486456L;

	public String comment_id;

	public String avatar;
	public String nickname;
	public String add_time;

	public String content;
	
	public String floor;
	
	public String member_id;

	public List<ReplyBean> reply_list;
}
