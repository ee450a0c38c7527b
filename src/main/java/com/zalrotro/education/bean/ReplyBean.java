/*
 * Serializable reply with author id, type, avatar, nickname, content and time, plus the replied-to
 * member and that reply's content and time.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class ReplyBean implements Serializable {

	private static final long serialVersionUID = 564312132L;
	
	public String member_id;
	
	/** 会员类型 */
	public String member_type;
	
	public String avatar;
	/** 名称 */
	public String nickname;
	
	/** 内容 */
	public String content;
	
	/** 时间 */
	public String add_time;
	
	/** 被回复的会员 */
	public String reply_member;
	public String reply_content;
	public String reply_time;
}
